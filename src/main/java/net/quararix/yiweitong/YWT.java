package net.quararix.yiweitong;

import android.app.Application;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.StorageUtils;

public class YWT extends Application {

    private static YWT instance;

    // 全应用共用一个门禁连接
    public SwitchJio mSwitchJio = new SwitchJio();
    // 本次运行是否已提示过应用通知
    public boolean showMessage = false;
    // 设备能否人脸开门（有前置摄像头）
    public boolean mFaceDBisOK = false;

    public static YWT getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        StorageUtils.createOrExistsCfgDir();
        mFaceDBisOK = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
