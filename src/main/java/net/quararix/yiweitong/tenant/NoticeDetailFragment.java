/*
 * Loads one notice by its id and shows its title, creation time and content, with a loading dialog
 * while the request runs. onCreateView binds the three text views and calls loadData right away.
 * loadData reads NOTICE_ID from the DATA bundle of the Intent given by the host activity, sends it
 * to the gateway and fills the views in the asynchronous callback. showTip and hideTip share mTip,
 * the dialog opened before the request and closed when the request answers or fails.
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

public class NoticeDetailFragment extends Fragment {
    private static final String TAG = "NoticeDetailFragment";

    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataListener;

    private Unbinder mUnbinder;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtDt)
    TextView txtDt;
    @BindView(R.id.txtContent)
    TextView txtContent;

    /**
     * Holds the loading dialog that showTip opened. hideTip dismisses it only while it is showing,
     * then drops the reference.
     */
    private QMUITipDialog mTip;

    public NoticeDetailFragment() {}

    /**
     * Each call returns a new fragment; no shared instance is kept.
     */
    public static NoticeDetailFragment newInstance() {
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_notice_detail, container, false);
        // Binding comes before loadData because the callback writes into the bound text views.
        mUnbinder = ButterKnife.bind(this, view);

        loadData();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The host must implement both listener interfaces or attach fails with a RuntimeException;
     * loadData later calls dataTransmission on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnFragmentInteractionListener");
        }
        if (context instanceof BaseFragment.OnDataTransmissionListener) {
            mDataListener = (BaseFragment.OnDataTransmissionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only mListener is cleared here; mDataListener stays set.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    private void loadData() {
        // Stays 0 when the host gives no NOTICE_ID, so the request still goes out with id 0.
        int id = 0;
        if (mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null) {
                    if (bundle.containsKey("NOTICE_ID")) {
                        id = bundle.getInt("NOTICE_ID");
                    }
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));

        // The dialog appears only if the fragment has an activity at this point; showTip skips it
        // otherwise.
        showTip();
        Gateway.getInstance().getNoticeInfo(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // The dialog is closed before the view check, so it is dismissed even when
                        // the page was left.
                        hideTip();
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        if (response.code() == 200) {
                            try {
                                JSONObject result = new JSONObject(response.body());
                                // data is read as a string and parsed again, which works whether
                                // the server sends a nested object or a JSON text string.
                                String dataStr = result.getString("data");
                                JSONObject nData = new JSONObject(dataStr);

                                String title = nData.getString("title");
                                txtName.setText(nData.getString("title"));
                                // An empty title is replaced by placeholder text. A missing title
                                // key throws instead and lands in the catch below.
                                if (title.equals(""))
                                    txtName.setText("没标题");
                                // create_at is shown as received, without reformatting.
                                txtDt.setText(nData.getString("create_at"));
                                txtContent.setText(nData.getString("content"));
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
        if (getActivity() != null) {
            if (mTip != null) {
                mTip = null;
            }
            // A fresh loading dialog with a spinner icon is built on every call.
            mTip = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中...")
                    .create();
            mTip.show();
        }
    }

    private void hideTip() {
        if (getActivity() != null) {
            if (mTip != null) {
                // isShowing keeps dismiss from running on a dialog that is already closed.
                if (mTip.isShowing()) {
                    mTip.dismiss();
                }
                mTip = null;
            }
        }
    }
}
