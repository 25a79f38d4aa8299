/*
 * Reads, writes and deletes four small text config files (app, user, Weixin and switch) in a
 * config folder under the app's external files directory, and creates the album folders. Each
 * public getter passes a format name to read, which parses the file as a JSON array or a JSON
 * object, or returns the raw text. Each format gives null when the file is missing or empty. save
 * writes the whole file through a temporary file and a rename, and delete removes it.
 */
package net.quararix.yiweitong.utils;

import android.os.Environment;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Objects;

import net.quararix.yiweitong.YWT;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageUtils {
    private static final String DIR_ALBUM = "album";
    private static final String DIR_CFG = "config";
    private static final String CFG_APP = "app.cfg";
    private static final String CFG_USER = "user.cfg";
    private static final String CFG_WEIXIN = "weixin.cfg";
    private static final String CFG_SWITCH = "switch.cfg";

    public static void createOrExistsCfgDir() {
        // getExternalFilesDir returns null when shared storage is unavailable; requireNonNull
        // turns that into a NullPointerException here rather than a path starting with "null".
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG;

        FileUtils.createOrExistsDir(cnfPath);
    }

    public static void createOrExistsAlbumDir() {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String albumPath = appDirPath + File.separator + DIR_ALBUM;

        FileUtils.createOrExistsDir(albumPath);
    }

    public static String createOrExistsCameraDir() {
        // Unlike the other folders, this one sits at the root of shared external storage, not in
        // the app's own directory.
        String cameraDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Album";

        FileUtils.createOrExistsDir(cameraDirPath);

        // The trailing separator lets callers append a file name directly.
        return cameraDirPath + File.separator;
    }

    public static Object getWeixinInfo(String to) {
        return read(CFG_WEIXIN, to);
    }

    /**
     * Replaces the whole file with info; nothing is merged with earlier content.
     */
    public static void saveWeixinInfo(String info) {
        save(info, CFG_WEIXIN);
    }

    /**
     * After this, getWeixinInfo returns null for every format until info is saved again.
     */
    public static void deleteWeixinInfo() {
        delete(CFG_WEIXIN);
    }

    public static Object getUserInfo(String to) {
        return read(CFG_USER, to);
    }

    public static void saveUserInfo(String info) {
        save(info, CFG_USER);
    }

    public static void deleteUserInfo() {
        delete(CFG_USER);
    }

    public static Object getAppInfo(String to) {
        return read(CFG_APP, to);
    }

    public static void saveAppInfo(String info) {
        save(info, CFG_APP);
    }

    public static void deleteAppInfo() {
        delete(CFG_APP);
    }

    public static Object getSwitchInfo(String to) {
        return read(CFG_SWITCH, to);
    }

    public static void saveSwitchInfo(String info) {
        save(info, CFG_SWITCH);
    }

    public static void deleteSwitchInfo() {
        delete(CFG_SWITCH);
    }

    private static void save(String data, String cfgType) {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG + File.separator + cfgType;

        // Written beside the file and renamed over it, so that a reader on another thread (Gateway's
        // interceptor reads the user for each request) never finds it half written.
        FileIOUtils.writeFileFromString(cnfPath + ".tmp", data);
        new File(cnfPath + ".tmp").renameTo(new File(cnfPath));
    }

    private static void delete(String cfgType) {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG + File.separator + cfgType;

        // Checked first, so deleting an absent file does nothing.
        if (FileUtils.isFileExists(cnfPath)) {
            FileUtils.deleteFile(cnfPath);
        }
    }

    /**
     * Dispatches on the exact text of to: "JSONArray", "JSONObject" or "String". Any other value
     * returns null without touching the file, and a null to throws NullPointerException from
     * equals.
     */
    private static Object read(String cfgType, String to) {
        Object jsonItem = null;

        if (to.equals("JSONArray")) {
            jsonItem = readToJSONArray(cfgType);
        } else if (to.equals("JSONObject")) {
            jsonItem = readToJSONObject(cfgType);
        } else if (to.equals("String")) {
            jsonItem = readToString(cfgType);
        }

        return jsonItem;
    }

    private static JSONObject readToJSONObject(String cfgType) {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG + File.separator + cfgType;
        String jsonString = FileIOUtils.readFile2String(cnfPath);

        // A missing file gives null from readFile2String and an empty file gives ""; both end as
        // null, as does text that does not parse as a JSON object.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static JSONArray readToJSONArray(String cfgType) {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG + File.separator + cfgType;
        String jsonString = FileIOUtils.readFile2String(cnfPath);

        if (jsonString != null && !jsonString.equals("")) {
            try {
                return new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static String readToString(String cfgType) {
        String appDirPath = Objects.requireNonNull(YWT.getInstance().getExternalFilesDir("")).getAbsolutePath();
        String cnfPath = appDirPath + File.separator + DIR_CFG + File.separator + cfgType;
        String jsonString = FileIOUtils.readFile2String(cnfPath);

        // Empty text is mapped to null, so callers can't tell an empty file from a missing one.
        if (jsonString == null || jsonString.equals("")) {
            return null;
        } else {
            return jsonString;
        }
    }
}
