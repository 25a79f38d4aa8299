/*
 * Registers the user with the server under a character role, which is TENANT unless the caller
 * passes another. The user enters name, mobile number, SMS code and ID number. Requesting a code
 * starts a 120-second countdown on the code button, driven by a Timer thread that posts to a
 * main-thread handler. A successful registration stores the returned user data, marks the user
 * logged in, shows a download dialog and later restarts LauncherActivity. onDestroy stops all of
 * this so nothing touches the closed screen.
 */
package net.quararix.yiweitong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Message code that the timer task sends and the handler's switch acts on.
     */
    private static final int UPDATE_SMS_BTN = 0;
    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.name) EditText mName;
    @BindView(R.id.mobile) EditText mMobile;
    @BindView(R.id.code) EditText mCode;
    @BindView(R.id.idcard) EditText mIdcard;
    @BindView(R.id.btn_code) QMUIRoundButton mBtnCode;
    /**
     * Seconds left before another code may be requested; zero means no countdown is running. It is
     * written on the timer thread and read on the main thread.
     */
    private volatile int mCount = 0;
    /**
     * Holds a value only while a countdown runs; the handler sets it back to null when the count
     * reaches zero.
     */
    private Timer mTimer;
    /**
     * Created on the main thread when the activity is built, so its messages are handled there and
     * may safely update the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SMS_BTN:
                    // obj carries the boxed count that the timer task set just before sending.
                    int count = (int) msg.obj;
                    if (count > 0) {
                        mBtnCode.setText(String.valueOf(count));
                    } else if (mTimer != null) {
                        mBtnCode.setText("获取验证码");
                        // The timer is stopped from the main thread once the countdown reaches 0;
                        // a tick that came in before that finds it stopped.
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;

            }
        }
    };
    /**
     * Role sent with the registration. It is replaced by "CHARACTER" from the intent's "Message"
     * bundle when that value is present.
     */
    private String character="TENANT";
    QMUITipDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("Message");
        // A missing bundle, or one without "CHARACTER", keeps the TENANT default.
        if ( bundle != null && bundle.get("CHARACTER") != null) {
            character = bundle.getString("CHARACTER");
        }
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops its pending ticks and the delayed restart after binding.
        if (mTimer != null) mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            if (mDialog.isShowing()) mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("注册绑定");
    }

    @OnClick(R.id.btn_code)
    public void getCode(View view) {
        // While a countdown is in progress a new request is refused, so a code cannot be asked for
        // again within 120 seconds.
        if (mCount > 0) return;
        String mobile = mMobile.getText().toString();
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("请正确填写手机号码。");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The send result is never checked, so the countdown starts whether or not the request
        // succeeds.
        Gateway.getInstance().sendSMSCode(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        // Trace: the count is set to 120. The first tick runs at once, with delay 0, and shows
        // 119, and each later tick subtracts one per second. About 119 s later a tick posts 0, and
        // the handler restores the button label and stops the timer.
        mCount = 120;

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCount--;
                Message message = new Message();
                message.obj = mCount;
                message.what = UPDATE_SMS_BTN;
                mHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @OnClick(R.id.txt_license)
    public void licenseClick(View view) {
        // Opens the page in WebActivity, passing the address and title under "URL" and "TITLE"
        // inside a "SOURCE" bundle.
        String url = "http://www.tenant-portal.example/web/disc.html";
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", "壹微通协议");
        intent.putExtra("SOURCE", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.txt_guide)
    public void guideClick(View view) {
        String url = "http://www.tenant-portal.example/web/guide.html";
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", "隐私保护指引");
        intent.putExtra("SOURCE", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.login)
    public void login(View view) {

        String name = mName.getText().toString().trim();
        String mobile = mMobile.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        String idcard = mIdcard.getText().toString().trim();
        // Fields are checked in order and only the first failing one is reported. The code must be
        // exactly four characters, and the ID number must pass the 18-character ID check.
        if (name.equals("")) {
            ToastUtils.showShort("请正确填写姓名");
        } else if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("请正确填写手机号码");
        } else if (code.length() != 4) {
            ToastUtils.showShort("请正确填写验证码");
        } else if (!RegexUtils.isIDCard18(idcard)) {
            ToastUtils.showShort("请正确填写身份证号码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("mobile", mobile);
            params.put("code", code);
            params.put("idcard", idcard);
            params.put("character", character);
            // Any earlier dialog reference is dropped before the loading dialog is made.
            if (mDialog != null) {
                mDialog = null;
            }
            mDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("绑定中，请稍候...")
                    .create();
            mDialog.show();
            Gateway.getInstance().registerCharacter(params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The loading dialog is dismissed first on every response, success or not.
                    if (mDialog != null) mDialog.dismiss();
                    if (response.code() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int errcode = jsonObject.getInt("errcode");
                            String errmsg = jsonObject.getString("errmsg");
                            if (errcode != 0) {
                                ToastUtils.showShort(errmsg);
                            } else {
                                // On errcode 0, the "data" string is saved as the user info that
                                // LauncherActivity reads for routing. The user is then marked
                                // logged in before download schedules the restart.
                                String data = jsonObject.getString("data");
                                StorageUtils.saveUserInfo(data);
                                SharedPrefUtils.login(LoginActivity.this);
                                download();

                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks errcode, errmsg or, on
                            // success, data; the user is asked to retry.
                            e.printStackTrace();
                            ToastUtils.showShort("注册绑定数据解释错误，请重试。");
                        }

                    } else {
                        ToastUtils.showShort("注册绑定数据返回异常，请重试。");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (mDialog != null) mDialog.dismiss();
                    ToastUtils.showShort("请求注册绑定失败，请重试。");
                }
            });

        }
    }

    /**
     * Replaces the dialog reference with a new loading dialog shown while the screen waits.
     */
    private void download() {
        if (mDialog != null) mDialog = null;
        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在下载数据，请稍候...")
                .create();
        mDialog.show();
        // After a fixed 10000 ms it restarts LauncherActivity, which routes by the newly saved
        // character, unless the user left this screen meanwhile.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) mDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, LauncherActivity.class);
                startActivity(intent);
                finish();
            }
        }, 10000);
    }
}
