/*
 * Shows one tenant's record, fetched from the server by id, and lets the user change the tenant's
 * review status. The host activity must supply two listeners in onAttach, and onCreateView binds
 * the views before init reads the tenant id from the host's Intent and requests the record. The
 * response fills the fields, the image carousel and, through doCheckedSuccess, the status label
 * and action buttons. Each action button opens a confirmation dialog and then calls doChecked,
 * which posts the new status code and redraws the status only when the server accepts it. showTip
 * and hideTip share the single loading dialog held in mTip around each request.
 */
package net.quararix.yiweitong.landlord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andexert.library.RippleView;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.rollviewpager.RollPagerView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yangchangfu.pickview_lib.Item;
import com.yangchangfu.pickview_lib.PickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.adapter.RollPagerViewAdapter;
import net.quararix.yiweitong.network.Gateway;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BaseFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailFragment extends Fragment {
    private static final String TAG = "DetailFragment";
    @BindView(R.id.ads)
    RollPagerView mAds;
    /**
     * Created empty in onCreateView and filled with three image URLs once tenant info arrives;
     * onDestroyView nulls it.
     */
    private RollPagerViewAdapter mLoopAdapter;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.checked)
    EditText mChecked;
    @BindView(R.id.sex)
    EditText mSex;
    @BindView(R.id.mobile)
    EditText mMobile;
    @BindView(R.id.checkin)
    EditText mCheckin;
    @BindView(R.id.idcard)
    EditText mIDCard;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.district)
    EditText mDistrict;

    /**
     * Holds at most one loading dialog: showTip replaces the reference and hideTip dismisses and
     * clears it.
     */
    private QMUITipDialog mTip;

    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Supplies the Intent that init reads the tenant id from, so onAttach must have run before
     * onCreateView.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;
    private Unbinder mUnbinder;
    /**
     * Its values become the items of showSelectDialog's multi-choice list, indexed in the map's
     * iteration order.
     */
    private Map<String, String> roomList;
    /**
     * Set by init from the host's Intent and sent by doChecked as the "id" parameter.
     */
    private int tenant_id;
    @BindView(R.id.unregister)
    Button mUnregister;
    @BindView(R.id.success)
    Button mSuccess;
    @BindView(R.id.fail)
    Button mFail;
    /**
     * doCheckedSuccess shows or hides these three wrappers, not the buttons inside them, so the
     * available actions match the tenant's status.
     */
    @BindView(R.id.rpv_unregister)
    RippleView mRpvUnregister;
    @BindView(R.id.rpv_fail)
    RippleView mRpvFail;
    @BindView(R.id.rpv_success)
    RippleView mRpvSuccess;
    @BindView(R.id.title_address)
    TextView mAddressTitle;


    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DetailFragment.
     */
    public static DetailFragment newInstance() {
        // Arguments are left null. The tenant id comes from the host's dataTransmission() Intent in
        // init, not from the fragment's arguments.
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landlord_detail, container, false);
        // Binding must come first: the adapter setup and init below both use the bound fields. The
        // Unbinder is kept so that onDestroyView can release the views.
        mUnbinder = ButterKnife.bind(this, view);
        mLoopAdapter = new RollPagerViewAdapter(getActivity(), mAds);
        mAds.setAdapter(mLoopAdapter);
        mAddress.setSingleLine(false); // 设置多行
        // Together with setSingleLine(false), turning off horizontal scrolling lets a long address
        // wrap onto more lines.
        mAddress.setHorizontallyScrolling(false);
        // The request started here can finish after the view is gone, which is why both response
        // handlers check getView().
        init();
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required. A host that lacks either one fails when the fragment is
        // attached, not later in init.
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
                    + " must implement BaseFragment.OnDataTransmissionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Besides unbinding, any loading dialog still shown is dismissed so it does not outlive
        // the view.
        if (mUnbinder != null) mUnbinder.unbind();
        mAds = null;
        mLoopAdapter = null;
        hideTip();
        super.onDestroyView();
    }

    @BindView(R.id.txt_checked)
    TextView mTxtChecked;
    @BindView(R.id.grid)
    android.widget.GridLayout mGrid;

    private void init() {
        // Precondition: the host's object is an Intent carrying a "DATA" bundle. If "TENANT_ID" is
        // absent, Bundle.getInt returns 0 and that id is requested.
        Intent intent = (Intent) mDataListener.dataTransmission();
        Bundle bundle = intent.getBundleExtra("DATA");
        int id = bundle.getInt("TENANT_ID");
        tenant_id = id;
        // The tip is shown before the call is queued, and each of the two callbacks hides it.
        showTip();
        Gateway.getInstance().getTenantInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The tip is hidden before the view check, so it is dismissed even when the page
                // has already been left.
                hideTip();
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // Only HTTP 200 bodies are parsed. The body must be JSON with errcode and errmsg,
                // and with data when errcode is 0; a nonzero errcode shows the server's errmsg.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode != 0) {
                            ToastUtils.showShort(errmsg);
                        } else {
                            JSONObject data = jsonObject.getJSONObject("data");
                            mName.setText(data.getString("name"));
                            // A sex value of 0 gives the first label, and any other value gives
                            // the second.
                            if (data.getInt("sex") == 0) {
                                mSex.setText("男");
                            } else {
                                mSex.setText("女");
                            }
                            // The status and action buttons are set before the other fields, so a
                            // later missing key still leaves them drawn.
                            doCheckedSuccess(data.getInt("checked"));
                            mIDCard.setText(data.getString("id_card"));
                            mCheckin.setText(data.getString("start_at"));
                            mMobile.setText(data.getString("mobile"));
                            setAddress(data.getString("address"));
                            // Joins three names with " - ", for example "A - B - C".
                            mDistrict.setText(String.format("%s - %s - %s", data.getString("district_name"), data.getString("street_name"), data
                                    .getString("community_name")));
                            // Each relative path from data is appended to a fixed host. The array
                            // order (photo, ID back, ID front) is the carousel order.
                            final String[] imgs = new String[]{
                                    "https://www.landlord-app.example" + data.getString("photo_url"),
                                    "https://www.landlord-app.example" + data.getString("idcard_image_back_url"),
                                    "https://www.landlord-app.example" + data.getString("idcard_image_front_url")
                            };
                            // The view is there (checked above), so the activity and adapter are too.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // add content too loop view.
                                    mLoopAdapter.setImgs(imgs);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A missing key or a malformed body lands here. Fields already set before
                        // the failure keep their new values.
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

    /**
     * The first parsed value goes into mAddress. Each further value adds a blank TextView and then
     * a disabled EditText to mGrid, so the grid gets a label/value pair per extra line. The
     * EditText gets a copy of mAddress's size so the rows line up. When nothing parses, mAddress
     * is left untouched. Every call appends rows, so calling it again for the same view duplicates
     * them.
     */
    private void setAddress(String addr) {
        // Only the values of well-formed "key==value" parts come back; keys are dropped.
        ArrayList<String> addrs = spliteAddressToArray(addr);
        if (addrs.size() == 1) {
            mAddress.setText(addrs.get(0));
        } else if (addrs.size() > 1) {
            mAddress.setText(addrs.get(0));
            for (int i = 1; i < addrs.size(); i++) {
                TextView labTV = new TextView(getActivity());
                labTV.setText("");
                mGrid.addView(labTV);

                EditText valueTV = new EditText(getActivity());
                valueTV.setText(addrs.get(i));
                valueTV.setEnabled(false);
                valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                valueTV.setTextColor(Color.parseColor("#858c96"));
                valueTV.setBackgroundResource(R.drawable.qmui_divider_bottom_bitmap);
                mGrid.addView(valueTV, new GridLayout.LayoutParams(mAddress.getLayoutParams()));
            }
        }
    }

    /**
     * Splits on "||" and then splits each non-empty part on "==", keeping the right side only when
     * exactly two pieces result. For example, "a==X||b==Y||c" gives [X, Y], and "a==b==c" and
     * "a==" are both dropped (split discards the trailing empty piece). An empty input gives an
     * empty list.
     */
    private ArrayList<String> spliteAddressToArray(String address) {
        String[] addresses = address.split("\\|\\|");
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < addresses.length; i++) {
            String part = addresses[i];
            if (part.length() > 0) {
                String[] pair = part.split("==");
                if (pair.length == 2) {
                    result.add(pair[1]);
                }
            }
        }
        return result;
    }

    /**
     * Parses the same way as spliteAddressToArray, but joins the kept values with newlines, so
     * "a==X||b==Y" gives "X\nY". With nothing kept, it returns "".
     */
    private String spliteAddress(String address) {
        String[] addresses = address.split("\\|\\|");
        String result = "";
        for (int i = 0; i < addresses.length; i++) {
            String part = addresses[i];
            if (part.length() > 0) {
                String[] pair = part.split("==");
                if (pair.length == 2) {
                    if (result.equals("")) {
                        result = pair[1];
                    } else {
                        result = String.format("%s\n%s", result, pair[1]);
                    }
                }
            }
        }
        return result;
    }

    private void showTip() {
        if (mTip != null) mTip = null;
        // A new loading dialog is built on every call; none is reused.
        mTip = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        mTip.show();
    }

    private void hideTip() {
        if (mTip != null) {
            // dismiss is called only while the dialog is showing. Clearing the reference makes a
            // second hideTip a no-op.
            if (mTip.isShowing()) mTip.dismiss();
            mTip = null;
        }
    }

    /**
     * Tapping either the sex field or the checked field opens a single-choice picker of four
     * status labels. The choice only changes mChecked's text and sends nothing to the server.
     */
    @OnClick({R.id.sex, R.id.checked})
    public void selectChecked(View view) {
        PickView pickerView = new PickView(getActivity());
        String[] data = new String[]{"审核通过", "审核不通过", "正在审核", "注销租客"};
        pickerView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickerView.show();
        pickerView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                mChecked.setText(selectedText);
            }
        });
    }

    /**
     * Wraps each string in an Item in array order, so the picker's indexes match the array's
     * indexes.
     */
    private List<Item> initItems(String[] data) {
        List<Item> items = new ArrayList<>();
        for (int j = 0; j < data.length; j++) {
            Item item = new Item();
            item.name = data[j];
            items.add(item);
        }
        return items;
    }

    /**
     * Only the confirm action calls unregister; cancel just closes the dialog.
     */
    @OnClick(R.id.unregister)
    public void checkUnregister(View view) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("注销后不可恢复，确定要注销租客资料？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        unregister();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void unregister() {
        // Code 2 leads doCheckedSuccess to hide all three action buttons once the server accepts
        // it.
        doChecked(2, "注销租客");
    }

    @OnClick(R.id.success)
    public void checkSuccess(View view) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("确定要对租客资料进行审核通过操作？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        success();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void success() {
        // Code 1 leaves only the unregister button visible after success.
        doChecked(1, "审核通过");
    }

    @OnClick(R.id.fail)
    public void checkFail(View view) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("确定要对租客资料进行审核不通过操作？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        fail();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void fail() {
        // Code -1 keeps the pass and fail buttons visible, so the tenant can be reviewed again.
        doChecked(-1, "审核不通过");
    }

    /**
     * Rebuilt on each confirm in showSelectDialog, mapping each checked index to its label.
     */
    private Map<Integer, String> newList;

    private void showSelectDialog() {
        // Copies the map's values in iteration order; that order fixes each item's index in the
        // dialog.
        final String[] items = new String[roomList.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : roomList.entrySet()) {
            items[i] = entry.getValue();
            i++;
        }
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(getActivity())
                .setCheckedItems(new int[]{1, 3})
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                StringBuilder result = new StringBuilder();
                newList = new HashMap<>();
                // For each checked index, records the label in newList and appends it, with ";"
                // between labels. Checking 0 and 2 of [A, B, C] gives "A;C", which replaces
                // mAddress's text.
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    newList.put(builder.getCheckedItemIndexes()[i], items[builder.getCheckedItemIndexes()[i]]);
                    result.append(items[builder.getCheckedItemIndexes()[i]]);
                    if (i < builder.getCheckedItemIndexes().length - 1) {
                        result.append(";");
                    }
                }
                mAddress.setText(result.toString());
                dialog.dismiss();
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Maps a status code to the label, badge background and action buttons: 1 passed (unregister
     * only), -1 failed (pass and fail), 2 unregistered (no actions). Any other code, such as 0,
     * counts as pending (pass and fail).
     */
    private void doCheckedSuccess(int checked_code) {
        if (checked_code == 1) {
            mChecked.setText("审核通过");
            mTxtChecked.setText("审核通过");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_primary));
            mRpvUnregister.setVisibility(View.VISIBLE);
            mRpvFail.setVisibility(View.GONE);
            mRpvSuccess.setVisibility(View.GONE);
        } else if (checked_code == -1) {
            mChecked.setText("审核失败");
            mTxtChecked.setText("审核失败");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_blue));
            mRpvUnregister.setVisibility(View.GONE);
            mRpvFail.setVisibility(View.VISIBLE);
            mRpvSuccess.setVisibility(View.VISIBLE);
        } else if (checked_code == 2) {
            mChecked.setText("已经注销");
            mTxtChecked.setText("已经注销");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_blue));
            mRpvUnregister.setVisibility(View.GONE);
            mRpvFail.setVisibility(View.GONE);
            mRpvSuccess.setVisibility(View.GONE);
        } else {
            mChecked.setText("正在审核");
            mTxtChecked.setText("正在审核");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_gray));
            mRpvUnregister.setVisibility(View.GONE);
            mRpvFail.setVisibility(View.VISIBLE);
            mRpvSuccess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends all three parameters as strings. For tenant 15, fail() sends id "15", checked_code
     * "-1" and its label. The screen changes only when the server returns errcode 0; on any error
     * the shown status stays as it was.
     */
    private void doChecked(final int checked_code, final String checked_value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(tenant_id));
        params.put("checked_code", String.valueOf(checked_code));
        params.put("checked_value", checked_value);
        showTip();
        Gateway.getInstance().updateInfo(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                // Same order as in init: hide the tip first, then stop if the view is gone.
                if (getView() == null) return;
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode != 0) {
                            ToastUtils.showShort(errmsg);
                        } else {
                            ToastUtils.showShort("提交成功");
                            // Redraws with the code that was sent, not with a value read from the
                            // response.
                            doCheckedSuccess(checked_code);
                        }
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
                // A transport failure leaves the shown status unchanged and only reports the
                // error.
                ToastUtils.showShort("提交数据错误，请重试。");
            }
        });
    }

}
