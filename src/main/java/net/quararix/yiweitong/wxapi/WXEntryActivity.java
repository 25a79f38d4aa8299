/*
 * Shows a WeChat sign-in button and receives WeChat's replies through the IWXAPIEventHandler
 * callbacks. Share replies close the screen. A successful sign-in reply sends its code to the
 * server, stores the WeChat info the server returns, marks the WeChat login in preferences and
 * restarts the app at LauncherActivity. Every failure on the way shows a toast, and the screen
 * stays open.
 */
package net.quararix.yiweitong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.quararix.yiweitong.BaseActivity;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.utils.WeixinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat sign-in screen, and the activity WeChat answers to: a sign-in code is exchanged with the
 * server for the user's WeChat info, then the app starts again from LauncherActivity.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and used both for the launching intent and for later intents from
     * onNewIntent.
     */
    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the request; WeChat answers later by starting this activity, and the
                // answer reaches onResp.
                new WeixinUtils(WXEntryActivity.this).WechatLogin();
            }
        });
        // 与 WeixinUtils 相同的 appid
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Handles the intent that started the activity, which may already be a reply from WeChat;
        // an intent with no reply in it just leaves the sign-in screen showing.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns this reply and not the earlier
        // launch.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 分享的应答：回到分享前的界面
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
            return;
        }
        // A cancelled or refused sign-in keeps the screen open so the user can try again.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("微信登录失败，请重试。");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Every reply other than a share reply is treated as a sign-in reply here; its code is
        // what the server exchanges for the user's info.
        params.put("code", ((SendAuth.Resp) resp).code);
        Gateway.getInstance().registerWechatFollower(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // The server's errmsg is shown as it comes, and nothing is stored.
                        if (jsonObject.getInt("errcode") != 0) {
                            ToastUtils.showShort(jsonObject.getString("errmsg"));
                        } else {
                            // The data is saved as a string before the login flag is set, so
                            // LauncherActivity finds both.
                            StorageUtils.saveWeixinInfo(jsonObject.getString("data"));
                            SharedPrefUtils.weixinLogin(WXEntryActivity.this);
                            startActivity(new Intent(WXEntryActivity.this, LauncherActivity.class));
                            // Closing this activity keeps the back button from returning to the
                            // sign-in screen.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("微信登录数据解释错误，请重试。");
                    }
                } else {
                    // Any HTTP status other than 200 counts as a failure, even with a body.
                    ToastUtils.showShort("微信登录数据返回异常，请重试。");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and unconverted replies end here, and the screen stays open.
                ToastUtils.showShort("请求微信登录失败，请重试。");
            }
        });
    }
}
