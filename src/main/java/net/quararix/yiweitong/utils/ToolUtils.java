/*
 * Small helpers: a resource flag for features, PNG encoding of a bitmap into bytes, and a
 * time-stamped request id.
 */
package net.quararix.yiweitong.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.YWT;

public class ToolUtils {

    // 功能开关（res/values/bools.xml 中的 features，默认关闭）
    public static boolean isFeatures() {
        // Read from the application's resources each time, so the value follows the resource set
        // in use.
        return YWT.getInstance().getResources().getBoolean(R.bool.features);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses before recycle, since a recycled bitmap can no longer be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    // 微信请求的唯一标识
    public static String buildTransaction(String type) {
        // Two calls with the same type in the same millisecond return equal strings.
        return type + System.currentTimeMillis();
    }
}
