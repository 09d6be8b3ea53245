/*
 * initialize passes the given context to a shared static ContextInitializer and then keeps that
 * context's application context in a static field. Each call replaces the previously stored
 * context.
 */
package com.b.a.init;

import android.content.Context;

import com.sdk.core.ServiceBase;

/**
 * Class initializes the context of application onto <code>appContext</code>
 *
 */
public class AppContextInit extends ServiceBase {
    private static final ContextInitializer initializer = new ContextInitializer();
    private static Context appContext;

    public static void initialize(Context context) {
        initializer.init(context);
        appContext = context.getApplicationContext();
    }
}
