/*
 * The whole crop runs inside onCreate with no layout. crop reads the source data URI and the shape
 * and size extras set by CropIntentBuilder, then writes the JPEG. onCreate turns crop's true or
 * false into the result and finishes at once.
 */
package com.ixvotec.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixvotec.util.IoUtil;
import com.ixvotec.util.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: takes the middle of the picture in the asked shape, scales it down to the
 * largest size, writes it as JPEG to the output and returns the output as the result's data.
 * Any failure returns RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (crop(in, output)) {
            setResult(RESULT_OK, new Intent().setData(output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Intent in, Uri output) {
        // Without a source or an output there is nothing to read or write, so the screen cancels.
        if (in.getData() == null || output == null) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = getContentResolver().openInputStream(in.getData());
            Bitmap source = BitmapFactory.decodeStream(is);
            if (source == null) {
                return false;
            }
            int ax = in.getIntExtra(CropIntentBuilder.EXTRA_ASPECT_X, 0);
            int ay = in.getIntExtra(CropIntentBuilder.EXTRA_ASPECT_Y, 0);
            int w = source.getWidth();
            int h = source.getHeight();
            // A zero in either shape extra keeps the whole picture; otherwise the longer side is
            // trimmed. For example, a 400x300 source asked for 1:1 has 400*1 > 300*1, so w becomes
            // 300 and the crop starts 50 pixels in.
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) {
                    w = h * ax / ay;
                } else {
                    h = w * ay / ax;
                }
            }
            Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - w) / 2,
                    (source.getHeight() - h) / 2, w, h);
            int maxX = in.getIntExtra(CropIntentBuilder.EXTRA_MAX_X, 0);
            int maxY = in.getIntExtra(CropIntentBuilder.EXTRA_MAX_Y, 0);
            // This step only shrinks and keeps the shape: a 300x300 crop with a 150x150 largest
            // size gets scale 0.5 and becomes 150x150. Math.max keeps each side at least one
            // pixel.
            if (maxX > 0 && maxY > 0 && (w > maxX || h > maxY)) {
                float scale = Math.min((float) maxX / w, (float) maxY / h);
                result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (w * scale)),
                        Math.max(1, (int) (h * scale)), true);
            }
            os = getContentResolver().openOutputStream(output);
            // If compress returns false, crop fails just as it does on any exception below, and
            // the screen returns RESULT_CANCELED.
            return result.compress(Bitmap.CompressFormat.JPEG, 95, os);
        } catch (Exception e) {
            LogUtil.error("CropActivity", String.valueOf(e));
            return false;
        } finally {
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(os);
        }
    }
}
