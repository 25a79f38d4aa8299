/*
 * Decodes an image file at a reduced size so that its long side stays at or under 1280 pixels.
 */
package net.quararix.yiweitong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    // 读取图片文件，长边超过 1280 时按 2 的倍数缩小
    public static Bitmap createBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the width and height; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A 4000x3000 image goes 1, 2, 4: 4000/2 = 2000 is over 1280, and 4000/4 = 1000 is not, so
        // the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
