/*
 * Collects the crop request in a fluent builder and packs it into an explicit intent for
 * CropActivity, which reads the same extra keys.
 */
package com.ixvotec.util.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent for the app's crop screen: of(source, output), then the shape and the largest
 * size of the result.
 */
public class CropIntentBuilder {
    /**
     * Package-private so that CropActivity reads the extras under the same names.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";

    private final Uri source;
    private final Uri output;
    /**
     * These stay at zero unless asSquare or withMaxSize is called; CropActivity treats a zero in
     * either pair as no shape or no size limit.
     */
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;

    private CropIntentBuilder(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static CropIntentBuilder of(Uri source, Uri output) {
        return new CropIntentBuilder(source, output);
    }

    public CropIntentBuilder asSquare() {
        aspectX = 1;
        aspectY = 1;
        return this;
    }

    public CropIntentBuilder withMaxSize(int width, int height) {
        maxX = width;
        maxY = height;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.setData(source);
        // The output URI travels as MediaStore.EXTRA_OUTPUT, and CropActivity hands it back as the
        // result's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_MAX_X, maxX);
        intent.putExtra(EXTRA_MAX_Y, maxY);
        return intent;
    }
}
