package net.quararix.yiweitong.utils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Objects;

import net.quararix.yiweitong.YWT;

/**
 * The door log: one line per controller reply, "timestamp address status", in
 * <external files dir>/config/switch.log. SwitchJio appends to it and LauncherActivity uploads it.
 */
public class LogFileUtils {
    private static final String LOG_FILE = "switch.log";

    private static String path() {
        // Throws when external storage yields no files directory.
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        return appDirPath + File.separator + "config" + File.separator + LOG_FILE;
    }

    public static boolean isExists() {
        return FileUtils.isFileExists(path());
    }

    public static String read() {
        return FileIOUtils.readFile2String(path());
    }

    public static void delete() {
        FileUtils.deleteFile(path());
    }

    // 追加一行日志
    public static synchronized void append(String line) {
        // The line is written as given, so it must carry its own line break; synchronized keeps
        // two appends from mixing.
        FileIOUtils.writeFileFromString(path(), line, true);
    }
}
