// Stand-in for an outside stats SDK's context initializer: keeps the application context.
package com.b.a.init;

import android.content.Context;

public class ContextInitializer {
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
