/*
 * Shows the detail of one rental room. When the view is created, the fragment reads the room id
 * from the intent its host hands over. It then fetches that room from the server while a loading
 * dialog shows, and fills five text views from the JSON reply. Server errors and parse errors show
 * a short toast. The host activity must implement OnDataTransmissionListener, and it is checked on
 * attach.
 */
package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.HashMap;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.network.Gateway;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 房屋详情，房屋ID由宿主传递的数据中读取（RoomFragment 点击时传入）
 */
public class RoomDetailFragment extends Fragment {
    /**
     * The host activity, set in onAttach; loadData asks it for the intent that carries the room
     * id.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;

    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    private Unbinder mUnbinder;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.txtInfo)
    TextView txtInfo;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.txtDate)
    TextView txtDate;

    /**
     * The loading dialog of the request under way; null when none shows.
     */
    private QMUITipDialog mTip;

    public RoomDetailFragment() {}

    public static RoomDetailFragment newInstance() {
        RoomDetailFragment fragment = new RoomDetailFragment();
        // No arguments: the room id comes from the host's intent, not from the fragment's Bundle.
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_room_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Runs after binding so the text views exist when the reply arrives; showTip also needs
        // the activity, which is attached by now.
        loadData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.OnDataTransmissionListener) {
            mDataListener = (BaseFragment.OnDataTransmissionListener) context;
        } else {
            // A host that cannot supply the room id is refused at attach time instead of failing
            // later in loadData.
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnDataTransmissionListener");
        }
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    private void loadData() {
        // Stays 0 when the intent is missing, has no DATA bundle or has no ROOM_ID, so the request
        // then asks for room 0.
        int id = 0;
        Intent intent = (Intent) mDataListener.dataTransmission();
        if (intent != null && intent.hasExtra("DATA")) {
            Bundle bundle = intent.getBundleExtra("DATA");
            if (bundle != null && bundle.containsKey("ROOM_ID")) {
                id = bundle.getInt("ROOM_ID");
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));

        showTip();
        // The call is asynchronous; the callbacks below run after onCreateView has returned.
        Gateway.getInstance().getRoomInfo(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // Closes the dialog before the view check, so it does not stay open when
                        // the page was left.
                        hideTip();
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        if (response.code() == 200) {
                            try {
                                JSONObject result = new JSONObject(response.body());
                                // A non-zero errcode means the server refused the request; its
                                // errmsg is shown and the views keep their layout text.
                                if (result.getInt("errcode") != 0) {
                                    ToastUtils.showShort(result.getString("errmsg"));
                                    return;
                                }
                                JSONObject room = result.getJSONObject("data");
                                txtTitle.setText(room.getString("title"));
                                // An amount of 1500 shows as "1500元/月".
                                txtPrice.setText(room.getInt("amount") + "元/月");
                                // For counts 2, 1, 1 and area "85.5" the text is "2房1厅1卫  85.5㎡".
                                txtInfo.setText(String.format("%d房%d厅%d卫  %s㎡", room.getInt("room_count"),
                                        room.getInt("hall_count"), room.getInt("toilet_count"), room.getString("area")));
                                txtAddress.setText(room.getString("address"));
                                txtDate.setText(room.getString("create_at"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("数据解释错误，请重试。");
                            }
                        } else {
                            ToastUtils.showShort("数据返回异常，请重试。");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        hideTip();
                        ToastUtils.showShort("请求数据错误，请重试。");
                    }
                });
    }

    private void showTip() {
        // Each call builds a new dialog and replaces mTip, so only the latest dialog can be closed
        // by hideTip.
        mTip = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        mTip.show();
    }

    private void hideTip() {
        if (mTip != null) {
            if (mTip.isShowing()) {
                mTip.dismiss();
            }
            // Cleared so that a second reply or a failure after the first does nothing.
            mTip = null;
        }
    }
}
