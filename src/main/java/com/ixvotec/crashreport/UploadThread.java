/*
 * Background thread that collects "crash_" files from the dump directory and "anr_" files from the
 * ANR directory. It uploads each non-empty set to its own configured URL, with the archive written
 * in that set's directory. It always clears the owner's uploading flag when it finishes.
 */
package com.ixvotec.crashreport;

import android.content.Context;

import java.io.File;

class UploadThread extends Thread {
    final CrashUploader owner;
    final Context context;

    UploadThread(CrashUploader owner,Context context){
        this.owner=owner;
        this.context=context;
    }

    @Override
    public void run() {
        try {
            File[] crashFiles = CrashHandler.getInstance().listFilesWithPrefix(CrashHandler.getInstance().getDumpDir(context), "crash_");
            File[] anrFiles = CrashHandler.getInstance().listFilesWithPrefix(CrashHandler.getAnrDir(context), "anr_");

            // When neither directory has matching files, the thread returns early, and the finally
            // block still runs.
            if ((crashFiles == null || crashFiles.length == 0) && (anrFiles == null || anrFiles.length == 0)) {
                return;
            }

            if (crashFiles != null && crashFiles.length != 0) {
                owner.uploadFiles(this.context, crashFiles, CrashHandler.getInstance().getDumpDir(this.context),CrashConfig.getCrashLogUrl());
            }

            if (anrFiles != null && anrFiles.length != 0) {
                owner.uploadFiles(this.context, anrFiles, CrashHandler.getAnrDir(this.context),CrashConfig.getAnrDumpUrl());
            }
        }catch (Exception e){

        }finally {
            // Without this reset, every later upload() call would return at once.
            synchronized (owner.lock) {
                owner.uploading = false;
            }
        }
    }
}
