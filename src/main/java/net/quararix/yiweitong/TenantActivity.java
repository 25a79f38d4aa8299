/*
 * Runs the tenant home screen: it greys out or restores the three door-opening icons depending on
 * whether switch data is stored, and sends the other buttons to a tab of TenantFunActivity, Wi-Fi
 * settings, the registration screen or a browser. The password icon drives the shared SwitchJio
 * connection: a tap resets and connects it behind a progress dialog, the success callback
 * transmits, and the switch-opened, disconnect and failure callbacks dismiss the dialog. Two
 * broadcast receivers, registered in onCreate and released in onDestroy, re-run the icon refresh
 * and the app-info notice when their actions arrive. The upload button scans a code, and the
 * result returns through onActivityResult to open the room tab.
 */
package net.quararix.yiweitong;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions2.RxPermissions;

import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.tenant.TenantFunActivity;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SwitchJio callbacks and both receiver listeners, so every callback further down
 * runs on this activity instance.
 */
public class TenantActivity extends BaseActivity implements SwitchJio.SwitchJioListener, SwitchDataChangeBroadcastReceiver.SwitchDataChangeListener, AppInfoBroadcastReceiver.AppInfoChangeListener {

    private static final String TAG = "TenantActivity";

    /**
     * Taken from the YWT singleton, not created here, so the connection and its listener slot live
     * beyond this screen; onDestroy only closes an open connection.
     */
    private SwitchJio mSwitchJio;
    /**
     * Cached switch data, where null means none is stored. Every door-opening handler refuses to
     * proceed while it is null, and only setView refreshes it.
     */
    private JSONArray mSwitchs;
    private SwitchDataChangeBroadcastReceiver mReceiver;
    private AppInfoBroadcastReceiver mAppInfoReceiver;
    /**
     * Built lazily by buildProgressDialog and reused for each door-opening attempt; nulled in
     * onDestroy.
     */
    protected ProgressDialog mDialog;

    @BindView(R.id.passwd)
    ImageView mPasswd;

    @BindView(R.id.fingerprint)
    ImageView mFingerprint;

    @BindView(R.id.face)
    ImageView mFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tenant);
        // Binding must come after setContentView and before setView, which writes color filters
        // onto the bound icons.
        ButterKnife.bind(this);

        setView();
        // Called directly so a stored notice appears at launch, not only when the broadcast
        // arrives.
        onAppInfoChange();

        mSwitchJio = YWT.getInstance().mSwitchJio;
        // Routes connection callbacks here; onResume repeats this so the activity takes the
        // listener slot back if something else set it in the meantime.
        mSwitchJio.setSwitchJioListener(this);

        mReceiver = new SwitchDataChangeBroadcastReceiver(this);
        IntentFilter switchDataFilter = new IntentFilter();
        switchDataFilter.addAction("net.gadad.yiweitong.SWITCH_DATA_CHANGE");
        // The action strings spell "gadad", not the package's "quararix"; senders must use the exact
        // same string or the receiver never fires.
        registerReceiver(mReceiver , switchDataFilter);

        mAppInfoReceiver = new AppInfoBroadcastReceiver(this);
        IntentFilter appInfoFilter = new IntentFilter();
        appInfoFilter.addAction("net.gadad.yiweitong.APP_DATA_CHANGE");
        registerReceiver(mAppInfoReceiver , appInfoFilter);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    String result = bundle.getString("result_string");
                    // The length check keeps substring(0, 12) in range. A prefixed result of only
                    // 12 to 14 characters is rejected as not this app's code.
                    if (result != null && result.length() >= 15 && result.substring(0, 12).equals("YIWEITONG://")){
                        result = result.replace("YIWEITONG://", "");
                        // String.split drops trailing empty strings, so a/b/c/d/ still yields four
                        // parts while a/b/c/ yields three.
                        String[] parts = result.split("\\/");
                        if (parts.length !=4){
                            ToastUtils.showShort("二维码数据不正确，请确认。");
                        }else{
                            Bundle roomBundle = new Bundle();
                            roomBundle.putString("ROOM_INFO", result);
                            goFun(8, roomBundle);
                        }
                    }else{
                        ToastUtils.showShort("此不是壹微通二维码，请确认。");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSwitchJio != null){
            mSwitchJio.setSwitchJioListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only an open connection is closed; the instance itself stays in YWT.
        if (mSwitchJio != null && mSwitchJio.isConnect()){
            mSwitchJio.disconnect();
        }

        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        // Both receivers were registered in onCreate. Unregistering one that is not registered
        // throws IllegalArgumentException, so these calls must stay paired with that registration.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mAppInfoReceiver);
    }

    @Override
    public void onSwitchDataChange() {
        setView();
    }

    @Override
    public void onAppInfoChange() {
        // The stored object must hold expire, message and url. If any key is missing, the getter
        // throws and the catch below drops the notice silently.
        JSONObject info = (JSONObject) StorageUtils.getAppInfo("JSONObject");
        if (info != null){
            try{
                int expire = info.getInt("expire");
                String message = info.getString("message");
                final String url = info.getString("url");
                // When expire is 1, the dialog cannot be cancelled, and its only button opens the
                // url without dismissing the dialog, so the dialog is still there when the user
                // comes back.
                if (expire == 1){
                    new QMUIDialog.MessageDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false).setTitle("提示").setMessage(message)
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                    startActivity(intent);
                                }
                            }).create(R.style.QMUI_Dialog).show();
                }else{
                    // In every other case the notice shows at most once per YWT instance. The flag
                    // is set before the dialog shows, so later broadcasts or a new TenantActivity
                    // skip it.
                    if (!YWT.getInstance().showMessage){
                        YWT.getInstance().showMessage = true;
                        new QMUIDialog.MessageDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false).setTitle("提示").setMessage(message)
                                .addAction("消取", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                }).addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                startActivity(intent);
                            }
                        }).create(R.style.QMUI_Dialog).show();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //没有门禁数据时图标置灰，否则恢复原色
    private void setView(){
        // The result also gates the door-opening handlers through mSwitchs, so this refresh
        // changes both the look and the behavior of the icons.
        mSwitchs = (JSONArray) StorageUtils.getSwitchInfo("JSONArray");
        if (mSwitchs == null){
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns every pixel grey, marking the icons as unavailable.
            cm.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            mPasswd.setColorFilter(grayColorFilter);
            mFingerprint.setColorFilter(grayColorFilter);
            mFace.setColorFilter(grayColorFilter);
        }else{
            ColorMatrix greyMatrix = new ColorMatrix();
            greyMatrix.setSaturation(50);
            // A 4x5 identity color matrix leaves each channel unchanged, so it replaces the grey
            // filter with the original colors.
            float[] mat = new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            };
            ColorMatrixColorFilter originalColorFilter = new ColorMatrixColorFilter(mat);
            mPasswd.setColorFilter(originalColorFilter);
            mFingerprint.setColorFilter(originalColorFilter);
            mFace.setColorFilter(originalColorFilter);
        }
    }

    @OnClick(R.id.settings)
    public void goSettings(View view){
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Starts a door opening: any open connection is closed first, then the shared instance is
     * re-initialised, the spinner shown and connect called. The outcome arrives through
     * onSocketConnectionSuccess, onSwitchOpened, onSocketDisconnection or
     * onSocketConnectionFailed.
     */
    @OnClick(R.id.passwd)
    public void goPasswd(View view){
        if (mSwitchs == null){
            ToastUtils.showShort("未发现可开的门禁，请联系业主。");
        }else{
            if(mSwitchJio.isConnect()){
                mSwitchJio.disconnect();
            }
            mSwitchJio.init();
            if (mSwitchJio != null){
                buildProgressDialog();
                mSwitchJio.connect();
            }
        }
    }

    @OnClick(R.id.fingerprint)
    public void goFingerprint(View view){
        if (mSwitchs == null){
            ToastUtils.showShort("未发现可开的门禁，请联系业主。");
        }else{
            goFun(1);
        }
    }

    @OnClick(R.id.face)
    public void goFace(View view){
        if (mSwitchs == null){
            ToastUtils.showShort("未发现可开的门禁，请联系业主。");
        }else{
            // The flag is read from the YWT singleton. When it is false, an informational dialog
            // appears instead of tab 2.
            if (YWT.getInstance().mFaceDBisOK){
                goFun(2);
            }else{
                Log.i(TAG, "人脸识别不可用");
                new QMUIDialog.MessageDialogBuilder(this).setTitle("提示").setMessage("你的设备无法使用人脸识别功能。").addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
            }
        }
    }

    @OnClick(R.id.register)
    public void goRegister(View view){
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.help)
    public void goHelp(View view){
        goFun(4);
    }

    @OnClick(R.id.notice)
    public void goNotice(View view){
        goFun(5);
    }

    @OnClick(R.id.job)
    public void goJob(View view) {
        goFun(6);
    }

    @OnClick(R.id.room)
    public void goRoom(View view){
        goFun(7);
    }

    @OnClick(R.id.upload)
    public void goUpload(View view){
        // RxPermissions emits one boolean, which is true only when both camera and storage are
        // granted. A user whose stored info has uploaded equal to 1 goes straight to tab 13. In
        // every other case, including absent user info or a missing key, the scanner opens with
        // request code 0 and its result comes back to onActivityResult.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(granted -> {
            if (granted){
                final JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
                if (user != null){
                    try{
                        if (user.getInt("uploaded")==1){
                            goFun(13);
                            return;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 0);
            }else{
                new QMUIDialog.MessageDialogBuilder(this).setTitle("提示").setMessage("请赋予使用相机等相关权限。").addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
            }
        });
    }

    @OnClick(R.id.intro)
    public void goIntro(View view){
        Uri uri = Uri.parse("http://www.vendor.example/web/index.html");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    /**
     * Opens TenantFunActivity at the given tab. The index travels as TAB_INDEX inside a bundle
     * stored under the Message extra, so the receiving screen must read both keys.
     */
    protected void goFun(int tab){
        Intent intent = new Intent(this, TenantFunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_INDEX", tab);
        intent.putExtra("Message", bundle);
        startActivity(intent);
    }

    /**
     * Writes TAB_INDEX into the caller's bundle so it can carry extra keys such as ROOM_INFO; any
     * TAB_INDEX the caller set is overwritten.
     */
    protected void goFun(int tab, Bundle bundle){
        Intent intent = new Intent(this, TenantFunActivity.class);
        bundle.putInt("TAB_INDEX", tab);
        intent.putExtra("Message", bundle);
        startActivity(intent);
    }

    @Override
    public void onSocketConnectionSuccess() {
        if (mSwitchJio != null){
            // Transmission starts only once the socket reports a connection, which is why goPasswd
            // just calls connect.
            mSwitchJio.transmit();
        }
    }

    @Override
    public void onSocketReadResponse() {

    }

    @Override
    public void onSocketWriteResponse() {

    }

    @Override
    public void onPulseSend() {

    }

    @Override
    public void onSwitchOpened() {
        // The door has opened, so the spinner is dismissed and the open connection closed.
        cancelProgressDialog();
        if (mSwitchJio != null && mSwitchJio.isConnect()){
            mSwitchJio.disconnect();
        }
    }

    @Override
    public void onSended() {

    }

    @Override
    public void onSocketDisconnection() {
        cancelProgressDialog();
    }

    @Override
    public void onSocketConnectionFailed() {
        cancelProgressDialog();
        // Failure dismisses the spinner and asks the user to retry; nothing here retries
        // automatically.
        ToastUtils.showShort("连接门禁失败，请重试。");
    }

    /**
     * Creates the spinner once and reuses it, and the isShowing check stops a repeat tap from
     * showing it twice. Because it is cancelable, back dismisses it, but that does not stop the
     * connection attempt.
     */
    public void buildProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            //设置dialog的风格
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("开门中，请稍候...");
            mDialog.setCancelable(true);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Only hides the dialog and keeps the instance for the next attempt; does nothing if it was
     * never built.
     */
    public void cancelProgressDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
