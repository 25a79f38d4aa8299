package net.quararix.yiweitong;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.rollviewpager.RollPagerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import net.quararix.yiweitong.adapter.RollPagerViewAdapter;
import net.quararix.yiweitong.admin.AdminFunActivity;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen of the police and the residents' committee: ads, the app notice, and five tiles that
 * open the lists of AdminFunActivity.
 */
public class AdminActivity extends BaseActivity implements AppInfoBroadcastReceiver.AppInfoChangeListener {

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;
    @BindView(R.id.ads) RollPagerView mAds;

    private AppInfoBroadcastReceiver mAppInfoReceiver;
    private RollPagerViewAdapter mLoopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        ButterKnife.bind(this);

        mTopBar.setTitle(R.string.app_name);
        mAds.setAdapter(mLoopAdapter = new RollPagerViewAdapter(this, mAds));
        loadAds();

        onAppInfoChange();
        mAppInfoReceiver = new AppInfoBroadcastReceiver(this);
        registerReceiver(mAppInfoReceiver, new IntentFilter("net.gadad.yiweitong.APP_DATA_CHANGE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAppInfoReceiver);
    }

    @Override
    public void onAppInfoChange() {
        // 过期（expire 为 1）时提示框不可关闭，只能前往 url；其他通知每次运行只提示一次
        JSONObject info = (JSONObject) StorageUtils.getAppInfo("JSONObject");
        if (info != null) {
            try {
                int expire = info.getInt("expire");
                String message = info.getString("message");
                final String url = info.getString("url");
                if (expire == 1) {
                    new QMUIDialog.MessageDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false).setTitle("提示").setMessage(message)
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }).create(R.style.QMUI_Dialog).show();
                } else if (!YWT.getInstance().showMessage) {
                    YWT.getInstance().showMessage = true;
                    new QMUIDialog.MessageDialogBuilder(this).setCancelable(false).setCanceledOnTouchOutside(false).setTitle("提示").setMessage(message)
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            }).addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }).create(R.style.QMUI_Dialog).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.people)
    public void goPeople(View view) {
        goFun(0);
    }

    @OnClick(R.id.record)
    public void goRecord(View view) {
        goFun(1);
    }

    @OnClick(R.id.hotel)
    public void goHotel(View view) {
        goFun(2);
    }

    @OnClick(R.id.checkin)
    public void goCheckin(View view) {
        goFun(3);
    }

    @OnClick(R.id.danger)
    public void goDanger(View view) {
        goFun(4);
    }

    /**
     * AdminFunActivity reads TAB_INDEX from the "Message" bundle: 0 people, 1 records, 2 hotels,
     * 3 check-ins, 4 danger.
     */
    private void goFun(int tab) {
        Intent intent = new Intent(this, AdminFunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_INDEX", tab);
        intent.putExtra("Message", bundle);
        startActivity(intent);
    }

    private void loadAds() {
        Gateway.getInstance().getAdsInfo().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() != 200) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("errcode") != 0) return;
                    JSONArray data = new JSONArray(jsonObject.getString("data"));
                    final String[] imgs = new String[data.length()];
                    final String[] urls = new String[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        imgs[i] = data.getJSONObject(i).getString("picture");
                        urls[i] = data.getJSONObject(i).getString("url");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoopAdapter.setImgs(imgs);
                            mLoopAdapter.setUrls(urls);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
