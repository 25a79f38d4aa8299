/*
 * Starts the text recognition client by requesting its access token. The request is asynchronous
 * and returns nothing to the caller; both outcomes are only logged.
 */
package net.quararix.yiweitong.utils;

import android.app.Activity;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * 百度文字识别：初始化 OCR 客户端（获取 AccessToken）
 */
public class BaiduTools {
    private static final String TAG = "BaiduTools";

    public static void initOCR(Activity activity) {
        // Returns at once; one of the two callbacks runs later.
        OCR.getInstance(activity).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.i(TAG, "文字识别初始化成功");
            }

            @Override
            public void onError(OCRError error) {
                // A failure is logged at info level and not thrown, so callers cannot tell that
                // initialisation failed.
                Log.i(TAG, String.format("文字识别初始化失败: %s", error.getMessage()));
            }
        }, activity.getApplicationContext());
    }
}
