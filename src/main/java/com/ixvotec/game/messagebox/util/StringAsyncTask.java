package com.ixvotec.game.messagebox.util;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background work is resolveRedirects and whose result is handed to onResolved
 * on the main thread.
 */
public abstract class StringAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected abstract Result resolveRedirects(Params... params);

    protected void onResolved(Result result) {
    }

    /**
     * final, so subclasses supply resolveRedirects and onResolved and cannot bypass this pairing.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        // Runs on the worker thread.
        return resolveRedirects(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        // Runs on the main thread. AsyncTask skips it when the task was cancelled.
        onResolved(result);
    }
}
