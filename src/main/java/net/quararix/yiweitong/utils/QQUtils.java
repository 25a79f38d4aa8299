/*
 * Saves a bitmap as a PNG and hands it to the QQ app through an ACTION_SEND intent. A content URI
 * from FileProvider carries the file, with read permission granted to the receiver. A check for
 * the installed package is offered separately.
 */
package net.quararix.yiweitong.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture to QQ through its share activity.
 */
public class QQUtils {
    /**
     * The package queried by isQQInstalled and used as the intent's target.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private Activity mActivity;

    public QQUtils(Activity activity) {
        mActivity = activity;
    }

    public boolean isQQInstalled() {
        try {
            // Throws NameNotFoundException when the package is not installed, which turns into
            // false.
            mActivity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 保存图片后交给 QQ 分享
    public void sharePicture(Bitmap bmp) {
        // A fixed name, so each share overwrites the previous picture.
        File file = new File(StorageUtils.createOrExistsCameraDir(), "qrcode.png");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is ignored by PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, nothing is shared.
            return;
        }
        // The authority is the app's package name, so the manifest's FileProvider must declare
        // that authority and a path that covers the camera directory.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName(), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Only QQ may receive the intent; without QQ, startActivity throws
        // ActivityNotFoundException, which isQQInstalled lets a caller avoid.
        intent.setPackage(QQ_PACKAGE);
        mActivity.startActivity(intent);
    }
}
