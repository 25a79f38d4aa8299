/*
 * Landlord home screen with a top bar, an ad pager and buttons that open function tabs, the system
 * Wi-Fi settings or the switch. App info is read from StorageUtils when the screen is created and
 * again on each broadcast with the app-data-change action, and it may show a dialog that links to
 * a URL. Opening goes through the shared SwitchJio: open() resets the connection, shows a spinner
 * and connects, a successful connection leads to transmit(), and the opened, failed and
 * disconnected callbacks hide the spinner. onDestroy unregisters the receiver, disconnects and
 * dismisses the spinner.
 */
package net.quararix.yiweitong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.jude.rollviewpager.RollPagerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import net.quararix.yiweitong.adapter.RollPagerViewAdapter;
import net.quararix.yiweitong.landlord.LandlordFunActivity;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LandlordActivity extends BaseActivity implements SwitchJio.SwitchJioListener,AppInfoBroadcastReceiver.AppInfoChangeListener {

    private static final String TAG = "LandlordActivity";
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;

    private SwitchJio mSwitchJio;
    @BindView(R.id.ads)
    RollPagerView mAds;

    private AppInfoBroadcastReceiver mAppInfoReceiver;
    private RollPagerViewAdapter mLoopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord);

        ButterKnife.bind(this);

        mTopBar.setTitle(R.string.app_name);
        // The SwitchJio comes from the YWT singleton, and onResume sets the listener again so this
        // activity is the registered listener whenever it returns to the foreground.
        mSwitchJio = YWT.getInstance().mSwitchJio;
        mSwitchJio.setSwitchJioListener(this);
        // The adapter is kept in mLoopAdapter so that loadAds's callback can later push image and
        // URL arrays into it.
        mAds.setAdapter(mLoopAdapter = new RollPagerViewAdapter(this, mAds));
        loadAds();

        // This direct call shows any stored info at launch, before the receiver exists. After
        // this, only broadcasts trigger it.
        onAppInfoChange();
        mAppInfoReceiver = new AppInfoBroadcastReceiver(this);

        IntentFilter appInfoFilter = new IntentFilter();
        appInfoFilter.addAction("net.gadad.yiweitong.APP_DATA_CHANGE");
        // The receiver is registered here and unregistered in onDestroy. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay paired.
        registerReceiver(mAppInfoReceiver, appInfoFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mSwitchJio != null) {
            mSwitchJio.setSwitchJioListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAppInfoReceiver);

        if(mSwitchJio != null && mSwitchJio.isConnect()){
            mSwitchJio.disconnect();
        }

        // The spinner is dismissed so its window does not outlive the activity.
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = null;
        }

    }


    @Override
    public void onAppInfoChange() {
        JSONObject info = (JSONObject) StorageUtils.getAppInfo("JSONObject");
        if(info != null) {
            try {
                // getInt and getString throw on a missing key, and the catch below swallows that,
                // so incomplete info shows no dialog at all.
                final int expire = info.getInt("expire");
                final String message = info.getString("message");
                final String url = info.getString("url");
                if (expire == 1) {

                    // When expire is 1 the dialog cannot be cancelled, and its only action opens
                    // the url without dismissing, so the dialog is still there when the user comes
                    // back.
                    new QMUIDialog.MessageDialogBuilder(LandlordActivity.this)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setTitle("提示")
                            .setMessage(message)
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                    startActivity(intent);
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else {
                    // In every other case the message appears only while YWT's showMessage flag is
                    // false. The flag is set before showing, so later broadcasts and later
                    // instances of this activity skip it.
                    if(!YWT.getInstance().showMessage){
                        YWT.getInstance().showMessage = true;

                        new QMUIDialog.MessageDialogBuilder(LandlordActivity.this)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTitle("提示")
                                .setMessage(message)
                                .addAction("消取", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();

                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                        startActivity(intent);
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    @OnClick(R.id.upload)
    public void goUpload(View view){
        goFun(0);
    }
    @OnClick(R.id.browse)
    public void goBrowse(View view){
        goFun(1);
    }



    @OnClick(R.id.open)
    public void open(View view){
        // Any existing connection is dropped first, so each tap starts a fresh init-then-connect
        // cycle. The spinner is shown before connect so that any callback can hide it.
        if(mSwitchJio.isConnect()){
            mSwitchJio.disconnect();
        }
        mSwitchJio.init();
        if(mSwitchJio != null) {
            buildProgressDialog();
            mSwitchJio.connect();
        }
    }

    @OnClick(R.id.settings)
    public void goSettings(View view){
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Tab indices travel in a Bundle under the "Message" extra and the "TAB_INDEX" key; for
     * example, goBrowse passes 1. These key names must match what LandlordFunActivity reads.
     */
    private void goFun(int tab){

        Intent intent = new Intent(this, LandlordFunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_INDEX",tab);
        intent.putExtra("Message",bundle);
        startActivity(intent);
    }


    @Override
    public void onSocketConnectionSuccess() {

        // transmit sends only after the socket is up. The spinner stays until onSwitchOpened,
        // onSocketDisconnection or onSocketConnectionFailed hides it.
        if(mSwitchJio != null){
            mSwitchJio.transmit();
        }

    }

    @Override
    public void onSocketDisconnection() {
        cancelProgressDialog();

    }

    @Override
    public void onSocketConnectionFailed() {
        cancelProgressDialog();
        ToastUtils.showShort("开锁失败，请重新连接后再试。");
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
        cancelProgressDialog();

        // Disconnecting after the switch opens means the next open() tap starts without a live
        // connection.
        if(mSwitchJio != null && mSwitchJio.isConnect()){
            mSwitchJio.disconnect();
        }

    }

    @Override
    public void onSended() {

    }



    /**
     * The dialog is created lazily and reused. cancelProgressDialog only hides it, and onDestroy
     * dismisses it and drops the reference.
     */
    protected ProgressDialog mDialog;

    public void buildProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("开门中...");
            // Cancelling only hides the spinner, and nothing here disconnects on cancel.
            mDialog.setCancelable(true);
        }
        // The isShowing check keeps repeated taps from calling show again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void cancelProgressDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void loadAds() {
        // The request runs asynchronously. A non-200 status, an errcode other than 0, a JSON error
        // or a network failure leaves the pager unchanged and only prints the error.
        Gateway.getInstance().getAdsInfo().enqueue(new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        // The body must hold errcode, errmsg and a data field whose string value
                        // is re-parsed as a JSON array of objects with picture and url.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        int errcode = jsonObject.getInt("errcode");
                        // errmsg is discarded, but a missing key still throws and aborts the
                        // update.
                        jsonObject.getString("errmsg");

                        if (errcode == 0) {
                            JSONArray data = new JSONArray(jsonObject.getString("data"));
                            // Both arrays have the same length and index order. For example, three
                            // data entries give imgs[0..2] and urls[0..2], so urls[i] belongs to
                            // imgs[i].
                            final String[] imgs = new String[data.length()];
                            final String[] urls = new String[data.length()];
                            for (int i=0;i<data.length();i++){
                                imgs[i] = data.getJSONObject(i).getString("picture");
                                urls[i] = data.getJSONObject(i).getString("url");
                            }


                            // The adapter is updated on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoopAdapter.setImgs(imgs);
                                    mLoopAdapter.setUrls(urls);
                                }
                            });


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }
}
