// Stand-in for the engine's GL surface (no renderer here): a plain view in the engine's place,
// filled with one colour so that a screenshot shows where the game would draw.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView instance;
    private int[] eglConfig;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
        setBackgroundColor(Color.rgb(20, 40, 90));
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /**
     * These values are only stored, while GLSurfaceView would use them to pick an EGL config.
     */
    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        eglConfig = new int[] {red, green, blue, alpha, depth, stencil};
    }

    public int[] getEGLConfig() {
        return eglConfig;
    }
}
