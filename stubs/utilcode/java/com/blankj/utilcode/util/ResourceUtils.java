// Stands in for AndroidUtilCode's ResourceUtils: reads a text file from the app's assets.
package com.blankj.utilcode.util;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    // The asset's UTF-8 text, or null when it is missing.
    public static String readAssets2String(String assetsFilePath) {
        try (InputStream in = Utils.getApp().getAssets().open(assetsFilePath)) {
            return FileIOUtils.readString(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
