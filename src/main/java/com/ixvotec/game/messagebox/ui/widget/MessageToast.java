package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.R;

/**
 * A toast of an icon and a text (message_tag_tips_show), shown through the manager's context. It
 * may be called from any thread: the toast is made on the main thread.
 */
public class MessageToast {

    public static final int GRAVITY_CENTER = 1;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A duration over 2000 ms gets the long toast. GRAVITY_CENTER centres the toast; any other
     * gravity keeps the system's place.
     */
    public static void show(final String text, final int durationMs, final int iconRes, final int gravity) {
        final Context context = MessageBoxManager.getInstance().getContext();
        // Without the manager's context no toast is shown. The check runs on the calling thread.
        if (context == null) {
            return;
        }
        // Inflating and showing need a looper thread, so both run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No parent, because the toast owns the view.
                View view = LayoutInflater.from(context).inflate(R.layout.message_tag_tips_show, null);
                ((ImageView) view.findViewById(R.id.msg_toast_image)).setImageResource(iconRes);
                ((TextView) view.findViewById(R.id.msg_toast_text)).setText(text);
                Toast toast = new Toast(context);
                toast.setView(view);
                // Only two lengths exist: 2000 gives the short toast, 2001 the long one.
                toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (gravity == GRAVITY_CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
