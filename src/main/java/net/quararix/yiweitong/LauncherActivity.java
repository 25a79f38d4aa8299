/*
 * Runs at app start. It first sends any stored offline records and a login notice to the server;
 * both calls are asynchronous and do not delay what follows. It then starts the refresh service if
 * none is found running. Finally it routes the user. Unless ToolUtils.isFeatures() returns true or
 * a Weixin login is recorded, it opens WXEntryActivity and finishes. Otherwise goNext waits five
 * seconds and opens the screen that matches the stored user's character.
 */
package net.quararix.yiweitong;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.utils.ToolUtils;
import net.quararix.yiweitong.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LauncherActivity extends BaseActivity {


    private static final String TAG = "LauncherActivity";

    /**
     * A new instance starts with this false; it is set only when a running service with the
     * refresh service's class name is found.
     */
    private boolean isServiceRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Both uploads only enqueue requests, so their responses arrive after routing has already
        // started.
        uploadRecord();
        recordLogined();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports. Matching is by the
        // full class name string, so moving or renaming RefreshService makes this check miss and
        // the service gets started again.
        List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo rsi : rsiList) {
            if ("net.quararix.yiweitong.RefreshService".equals(rsi.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        if (!isServiceRunning) {
            Intent intent = new Intent(this, RefreshService.class);
            // From Android O a service started this way must call startForeground soon, or the
            // system stops it; older versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        // Either condition leads to the delayed routing. Otherwise the Weixin entry screen opens
        // at once and this screen is closed.
        if (ToolUtils.isFeatures() || SharedPrefUtils.isWeixinLogined(this)) {
            goNext();
        } else {
            Intent intent = new Intent(this, WXEntryActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 跳转到下一页
     */
    protected void goNext() {
        Handler handler = new Handler();
        // The launcher screen stays visible for the 5000 ms delay before any destination is
        // chosen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Class cls = WelcomeActivity.class;
                if (SharedPrefUtils.isLogined(LauncherActivity.this)) {
                    // 绑定了，直接跳到相应的界面
                    try {
                        // Routing trace: stored info without "character" counts as TENANT.
                        // "POLICE" and "COMMITTEE" both go to AdminActivity and "LANDLORD" goes to
                        // LandlordActivity. An unknown value such as "GUEST" falls through default
                        // to TenantActivity. Missing user info goes to WelcomeActivity.
                        JSONObject jsonObject = (JSONObject) StorageUtils.getUserInfo("JSONObject");
                        if (jsonObject != null) {
                            String character = "TENANT";
                            if (jsonObject.has("character")) {
                                character = jsonObject.getString("character");
                            }
                            switch (character) {
                                case "POLICE":  // 警察
                                case "COMMITTEE":   // 居委会
                                    cls = AdminActivity.class;
                                    break;
                                case "LANDLORD": // 房东
                                    cls = LandlordActivity.class;
                                    break;
                                case "TENANT":  // 租客
                                default:
                                    cls = TenantActivity.class;
                                    break;

                            }
                        } else {
                            cls = WelcomeActivity.class;
                        }
                    } catch (JSONException e) {
                        // A JSON read error falls back to the welcome screen, the same as having
                        // no stored user info.
                        e.printStackTrace();
                        cls = WelcomeActivity.class;
                    }
                } else {
                    cls = WelcomeActivity.class;
                }
                Intent intent = new Intent(LauncherActivity.this, cls);
                // NEW_TASK with CLEAR_TASK empties the current task, so pressing back on the
                // destination does not return to the launcher or to earlier screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 5000);
    }

    /**
     * 记录每次登录
     */
    private void recordLogined() {
        // Nothing is sent unless both user info and Weixin info are stored. The response is never
        // read, and a failure is only logged.
        JSONObject userInfo = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        JSONObject weixinInfo = (JSONObject) StorageUtils.getWeixinInfo("JSONObject");
        if (userInfo == null || weixinInfo == null) return;
        Map<String, String> params = new HashMap<>();
        Gateway.getInstance().recordLogined(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i(TAG, String.format("发送登录日志失败: %s", t.getMessage()));
            }
        });
    }

    /**
     * Sends the local log file's records together with the stored user's identity. The file is
     * deleted only once the server accepts the upload, so after any failure the records stay for
     * the next launch.
     */
    private void uploadRecord() {
        if (LogFileUtils.isExists()) {
            String logs = LogFileUtils.read();
            if (logs == null || logs.equals("")) return;
            JSONObject jsonObject = (JSONObject) StorageUtils.getUserInfo("JSONObject");
            if (jsonObject == null) return;
            try {
                // All four keys must be present in the stored user info. If any is missing,
                // getString throws, the catch below handles it, nothing is sent and the file
                // remains.
                String idcard = jsonObject.getString("idcard");
                String character = jsonObject.getString("character");
                String name = jsonObject.getString("name");
                String mobile = jsonObject.getString("mobile");
                String record = "";
                // Each line is read as space-separated time, address and result, and fields after
                // the third are ignored. For example, lines "t1 a1 r1" and "t2 a2 r2" become two
                // objects inside the "content" array.
                String[] lines = logs.split("\n");
                for (int i=0; i<lines.length; i++) {
                    String[] fields = lines[i].split(" ");
                    // A comma goes before every object except the first, which keeps the array
                    // well formed.
                    if (!record.equals("")) record+=",";
                    record += String.format("{\"time\":%s, \"address\":%s, \"result\":%s}", fields[0], fields[1], fields[2]);
                }

                record = String.format("{\"content\":[%s], \"name\": \"%s\", \"idcard\":\"%s\", \"character\":\"%s\", \"mobile\":\"%s\"}", record, name, idcard, character, mobile);
                Map<String, String> params = new HashMap<>();
                params.put("content", record);
                Gateway.getInstance().uploadRecord(params).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The file is deleted only on HTTP 200 with errcode 0. Any other status, a
                        // body that is not JSON, or a network failure leaves it in place.
                        if (response.code() == 200) {
                            try {
                                int errcode = new JSONObject(response.body()).getInt("errcode");
                                if (errcode == 0) {
                                    LogFileUtils.delete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
