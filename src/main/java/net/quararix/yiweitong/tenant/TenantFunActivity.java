package net.quararix.yiweitong.tenant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.wildma.idcardcamera.camera.CameraActivity;

import net.quararix.yiweitong.BaseActivity;
import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.GlobalUtils;

public class TenantFunActivity extends BaseActivity
  implements BaseFragment.OnFragmentInteractionListener, SwitchJio.SwitchJioListener,
  BaseFragment.OnDataTransmissionListener {

  private static final String TAG = "TenantFunActivity";
  @BindView(R.id.topbar)
  QMUITopBarLayout mTopBar;
  protected ProgressDialog mDialog;
  /**
   * Tab 0 is the password fragment, used when the launch bundle has no TAB_INDEX.
   */
  private int mTabIndex = 0;
  private FragmentNavigator mNavigator;
  private SwitchJio mSwitchJio;
  /**
   * The last intent passed by a fragment's two-argument interaction, or null before the first one;
   * RoomFragment.loadData reads it for its search filters.
   */
  private Intent mDataTransmission;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tenant_fun);
    ButterKnife.bind(this);

    // 顶部栏返回按钮
    mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    if (mTabIndex == 0) {
      Bundle bundle = getIntent().getBundleExtra("Message");
      // get() tests that the key is present before getInt reads it.
      if (bundle != null && bundle.get("TAB_INDEX") != null) {
        mTabIndex = bundle.getInt("TAB_INDEX");
      }
    }

    mNavigator = new FragmentNavigator(getSupportFragmentManager(), new TenantFragmentAdapter(),
      R.id.container);
    // The default is set before the navigator's onCreate, which receives any saved state.
    mNavigator.setDefaultPosition(mTabIndex);
    mNavigator.onCreate(savedInstanceState);
    // The navigator's position: the restored tab after a recreate, else the default one.
    setNavigatorTab(mNavigator.getCurrentPosition());
    mSwitchJio = YWT.getInstance().mSwitchJio;
    // Registers this activity so that socket events reach the SwitchJio callbacks below.
    mSwitchJio.setSwitchJioListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only request 17 with result 18 from the ID-card camera is handled; a non-empty image path is
    // handed to the shared UploadFragment.
    if (requestCode == 17 && resultCode == 18) {
      Log.i(TAG, String.format("身份证返回 %d, %d", requestCode, resultCode));
      String path = CameraActivity.getImagePath(intent);
      if (!TextUtils.isEmpty(path)) {
        Log.i(TAG, String.format("照片: %s", path));
        UploadFragment.getInstance().setImage(path);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the navigator's state so that the onCreate after a recreate can restore the current
    // tab.
    mNavigator.onSaveInstanceState(outState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A socket still open when the activity is destroyed is closed here.
    if (mSwitchJio != null && mSwitchJio.isConnect()) {
      mSwitchJio.disconnect();
    }
    if (mDialog != null) {
      if (mDialog.isShowing()) {
        mDialog.dismiss();
      }
      mDialog = null;
    }
  }

  /**
   * Every branch compares the URI, but the strings differ, so at most one matches. The tab numbers
   * match TenantFragmentAdapter positions: PASSWD 0, FINGERPRINT 1, FACE 2, UPLOAD 8, INFO 9,
   * FINISH 10, NOTICE_DETAIL 11, ROOM_DETAIL 12.
   */
  @Override
  public void onFragmentInteraction(Uri uri) {
    // 切换至密码开门Fragment
    if (uri.toString().equals("ACTION://PASSWD")) {
      setNavigatorTab(0);
    }
    // 切换至指纹开门Fragment
    if (uri.toString().equals("ACTION://FINGERPRINT")) {
      setNavigatorTab(1);
    }
    // 切换至人脸识别Fragment
    if (uri.toString().equals("ACTION://FACE")) {
      // The face tab opens only when mFaceDBisOK is true; otherwise a dialog is shown and the
      // current tab stays.
      if (!YWT.getInstance().mFaceDBisOK) {
        Log.i(TAG, "人脸识别不可用");
        new QMUIDialog.MessageDialogBuilder(this)
          .setTitle("提示")
          .setMessage("你的设备无法使用人脸识别功能。")
          .addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
              dialog.dismiss();
            }
          })
          .create(R.style.QMUI_Dialog)
          .show();
      } else {
        Log.i(TAG, "人脸识别可用");
        setNavigatorTab(2);
      }
    }
    // 连接设备开门
    if (uri.toString().equals("ACTION://OPEN")) {
      // Any open connection is dropped and SwitchJio is re-initialised before connecting again.
      // The result arrives later through the socket callbacks, which close the dialog.
      if (mSwitchJio.isConnect()) {
        mSwitchJio.disconnect();
      }
      mSwitchJio.init();
      if (mSwitchJio != null) {
        buildProgressDialog();
        mSwitchJio.connect();
      }
    }
    // 租客房源操作完成 Fragment
    if (uri.toString().equals("ACTION://FINISH")) {
      setNavigatorTab(10);
    }
    // 返回首页
    if (uri.toString().equals("ACTION://HOME")) {
      finish();
    }
    // 查看房屋信息
    if (uri.toString().equals("ACTION://ROOM_DETAIL")) {
      setNavigatorTab(12);
    }
    // 填写租客信息
    if (uri.toString().equals("ACTION://INFO")) {
      setNavigatorTab(9);
    }
    // 拍照上传Fragment
    if (uri.toString().equals("ACTION://UPLOAD")) {
      setNavigatorTab(8);
    }
    // 打开公告详情页
    if (uri.toString().equals("ACTION://NOTICE_DETAIL")) {
      setNavigatorTab(11);
    }
  }

  /**
   * For INFO, builds a new data intent holding the ID-card images, the photo and ROOM_INFO.
   * ROOM_INFO prefers a non-empty value from the launch bundle and otherwise uses the caller's
   * ADDRESS; for example, an empty ROOM_INFO with ADDRESS "A" stores "A". Other URIs store the
   * caller's intent unchanged. Either way, the store happens before routing through the
   * one-argument handler.
   */
  @Override
  public void onFragmentInteraction(Uri uri, Intent intent) {
    // 租客下单
    if (uri.toString().equals("ACTION://INFO")) {
      String roomInfo = "";
      Intent currentIntent = getIntent();
      if (currentIntent != null && currentIntent.getBundleExtra("Message") != null) {
        String cacheInfo = currentIntent.getBundleExtra("Message").getString("ROOM_INFO");
        if (cacheInfo != null && !cacheInfo.equals("")) {
          roomInfo = currentIntent.getBundleExtra("Message").getString("ROOM_INFO");
        }
      }
      // For INFO the caller's intent must carry a DATA bundle, since its fields are read without a
      // null check.
      Bundle bundle = intent.getBundleExtra("DATA");
      if (roomInfo.equals("")) {
        roomInfo = bundle.getString("ADDRESS");
      }
      mDataTransmission = new Intent();
      Bundle dataBundle = new Bundle();
      dataBundle.putString("IDCARD_FRONT", bundle.getString("IDCARD_FRONT"));
      dataBundle.putString("IDCARD_BACK", bundle.getString("IDCARD_BACK"));
      dataBundle.putString("PHOTO", bundle.getString("PHOTO"));
      dataBundle.putString("ROOM_INFO", roomInfo);
      mDataTransmission.putExtra("DATA", dataBundle);
    } else {
      mDataTransmission = intent;
    }
    onFragmentInteraction(uri);
  }

  // 数据传递接口实现
  @Override
  public Object dataTransmission() {
    return mDataTransmission;
  }

  // Navigator切换Tab
  private void setNavigatorTab(int position) {
    mNavigator.showFragment(position);
    mTopBar.setTitle(GlobalUtils.FRAGMENT_TENANT_TABS[position]);
  }

  // SwitchJio回调接口实现
  @Override
  public void onSocketConnectionSuccess() {
    if (mSwitchJio != null) {
      mSwitchJio.transmit();
    }
  }

  @Override
  public void onSocketDisconnection() {
    cancelProgressDialog();
    finish();
  }

  @Override
  public void onSocketConnectionFailed() {
    cancelProgressDialog();
    ToastUtils.showShort("开锁失败，请重新连接后再试。");
  }

  @Override
  public void onSocketReadResponse() {
    if (mSwitchJio != null && mSwitchJio.isConnect()) {
      mSwitchJio.disconnect();
    }
    cancelProgressDialog();
    finish();
  }

  @Override
  public void onSocketWriteResponse() {

  }

  @Override
  public void onPulseSend() {

  }

  @Override
  public void onSended() {

  }

  @Override
  public void onSwitchOpened() {
    if (mSwitchJio != null && mSwitchJio.isConnect()) {
      mSwitchJio.disconnect();
    }
    cancelProgressDialog();
    finish();
  }

  /**
   * The dialog is created once and reused for later attempts, and it is only shown if not already
   * on screen.
   */
  public void buildProgressDialog() {
    if (mDialog == null) {
      mDialog = new ProgressDialog(this);
      mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mDialog.setMessage("开门中，请稍候...");
      mDialog.setCancelable(true);
    }
    if (!mDialog.isShowing()) {
      mDialog.show();
    }
  }

  /**
   * Only dismisses the dialog; it is kept for reuse and released in onDestroy.
   */
  public void cancelProgressDialog() {
    if (mDialog != null) {
      if (mDialog.isShowing()) {
        mDialog.dismiss();
      }
    }
  }
}
