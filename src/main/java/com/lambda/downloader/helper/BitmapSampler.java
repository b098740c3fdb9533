package com.lambda.downloader.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables scaled down to the size they are shown at.
 */
public class BitmapSampler {

    /**
     * Reads the bounds first, then decodes with the largest power-of-two sample size that keeps
     * both sides at or above the requested width and height (and at least one pixel).
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= Math.max(reqHeight, 1)
                && options.outWidth / (inSampleSize * 2) >= Math.max(reqWidth, 1))
            inSampleSize *= 2;
        return inSampleSize;
    }
}
