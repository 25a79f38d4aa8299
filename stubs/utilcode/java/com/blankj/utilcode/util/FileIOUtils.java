// Stands in for AndroidUtilCode's FileIOUtils: reads and writes whole text files as UTF-8.
package com.blankj.utilcode.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    // The parent folder must exist; false when the file cannot be written.
    public static boolean writeFileFromString(String filePath, String content) {
        return writeFileFromString(filePath, content, false);
    }

    /**
     * AndroidUtilCode creates missing folders and returns false for null content; this stub throws
     * on null content.
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        try (OutputStream out = new FileOutputStream(filePath, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // The file's text, or null when it is missing or unreadable.
    public static String readFile2String(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return readString(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
