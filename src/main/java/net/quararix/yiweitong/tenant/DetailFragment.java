/*
 * Shows one tenant's record and offers three actions: change the review status on screen,
 * deregister the tenant, or ask to modify the record. The record is fetched from the gateway by
 * the stored user's ID. onCreateView binds the views and calls init. init shows a loading tip,
 * requests the tenant info and, on success, fills the text fields, the status badge, any extra
 * address rows and the image carousel. Both network callbacks hide the tip first, then return
 * early when getView() is null, because the bound views are released in onDestroyView.
 * Deregistering posts status 2 through doChecked; once the server accepts it, doCheckedSuccess
 * clears stored user data and exits the app after a dialog. The host context must implement both
 * BaseFragment listener interfaces, or onAttach throws.
 */
package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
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
import com.blankj.utilcode.util.AppUtils;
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
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailFragment extends Fragment {
    private static final String TAG = "DetailFragment";
    /**
     * Receives the upload action from success(). Set in onAttach and cleared in onDetach.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Set in onAttach together with mListener, and required of the host in the same way.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;
    private Unbinder mUnbinder;
    @BindView(R.id.ads)
    RollPagerView mAds;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.checked)
    EditText mChecked;
    @BindView(R.id.idcard)
    EditText mIDCard;
    @BindView(R.id.sex)
    EditText mSex;
    @BindView(R.id.mobile)
    EditText mMobile;
    @BindView(R.id.checkin)
    EditText mCheckin;
    @BindView(R.id.district)
    EditText mDistrict;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.title_address)
    TextView mAddressTitle;
    @BindView(R.id.rpv_unregister)
    RippleView mRpvUnregister;
    @BindView(R.id.rpv_modify)
    RippleView mRpvModify;
    @BindView(R.id.unregister)
    Button mUnregister;
    @BindView(R.id.modify)
    Button mModify;
    @BindView(R.id.txt_checked)
    TextView mTxtChecked;
    @BindView(R.id.grid)
    GridLayout mGrid;
    private RollPagerViewAdapter mLoopAdapter;
    /**
     * Rebuilt by the confirm action of showSelectDialog as checked index to item text.
     */
    private Map<Integer, String> newList;
    /**
     * Its values, in map iteration order, become the options of showSelectDialog, so it must be
     * filled before that dialog opens.
     */
    private Map<String, String> roomList;
    /**
     * The loading dialog. showTip creates a new one and hideTip dismisses it and clears the field,
     * so a later hideTip does nothing.
     */
    private QMUITipDialog mTip;
    private int tenant_id;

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
        DetailFragment fragment = new DetailFragment();
        // The fragment takes no arguments; everything it shows comes from the network request in
        // init.
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_detail, container, false);
        // Kept so onDestroyView can release the bound fields and click listeners.
        mUnbinder = ButterKnife.bind(this, view);
        mLoopAdapter = new RollPagerViewAdapter(getActivity(), mAds);
        mAds.setAdapter(mLoopAdapter);
        // These two calls let the first address field wrap over several lines instead of scrolling
        // sideways.
        mAddress.setSingleLine(false);
        mAddress.setHorizontallyScrolling(false);
        // Runs after binding, because the response handler writes into the bound views.
        init();
        return view;
    }

    private void init() {
        // If no user is stored, or reading "ID" throws, id stays 0 and the request is still sent
        // with 0.
        JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        int id = 0;
        if (user != null) {
            try {
                id = user.getInt("ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tip is shown before enqueue, and each callback path hides it again.
        showTip();
        Gateway.getInstance().getTenantInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // A non-200 code gets a generic toast. A 200 body must be JSON carrying errcode
                // and errmsg, and any errcode other than 0 shows errmsg as is.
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
                            // Sex 0 maps to the first label; every other value maps to the second.
                            if (data.getInt("sex") == 0) {
                                mSex.setText("男");
                            } else {
                                mSex.setText("女");
                            }
                            // If checked is 2, this also deletes stored user data and opens the
                            // exit dialog while the page is still filling in.
                            doCheckedSuccess(data.getInt("checked"));
                            mIDCard.setText(data.getString("id_card"));
                            mCheckin.setText(data.getString("start_at"));
                            mMobile.setText(data.getString("mobile"));
                            // Address values beyond the first become extra rows in mGrid; see
                            // setAddress.
                            setAddress(data.getString("address"));
                            // Joins three names as "district - street - community", for example "A
                            // - B - C".
                            mDistrict.setText(String.format("%s - %s - %s", data.getString("district_name"), data.getString("street_name"), data.getString("community_name")));
                            // Three carousel images in a fixed order: photo, ID card back, ID card
                            // front. Each one is the host prefix plus the relative path from data.
                            final String[] imgs = new String[]{"https://www.tenant-portal.example" + data.getString("photo_url"), "https://www.tenant-portal.example" + data.getString("idcard_image_back_url"), "https://www.tenant-portal.example" + data.getString("idcard_image_front_url")};
                            // The adapter is updated only once every field above has been read; a
                            // missing key throws before this point and skips the images.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoopAdapter.setImgs(imgs);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Fields set before the bad key keep their new values; the rest keep what
                        // they had.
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
     * The first value goes into mAddress. Each further value adds an empty label TextView and then
     * a disabled EditText, so they fill mGrid's label and value columns as a pair. For example,
     * "a==X||b==Y" puts X in mAddress and adds one row holding Y. No values leaves mAddress
     * unchanged. Rows are added on every call and are never removed here.
     */
    private void setAddress(String addr) {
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
                // A copy of mAddress's layout params gives the added rows the same sizing as the
                // first address field, each in a cell of its own.
                mGrid.addView(valueTV, new GridLayout.LayoutParams(mAddress.getLayoutParams()));
            }
        }
    }

    /**
     * Keeps only the values and joins them with newlines. For example, "a==X||b==Y" gives "X\nY";
     * empty input gives "".
     */
    private String spliteAddress(String address) {
        // split takes a regex, so the pipes are escaped. Trailing empty strings are dropped by
        // split itself.
        String[] addresses = address.split("\\|\\|");
        String result = "";
        for (int i = 0; i < addresses.length; i++) {
            String part = addresses[i];
            if (part.length() > 0) {
                String[] pair = part.split("==");
                // A part with no "==" gives one piece, and "a==b==c" gives three, so both are
                // skipped.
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

    // Address entries come as "key==value" pairs separated by "||"; only the values are kept.
    private ArrayList<String> spliteAddressToArray(String address) {
        // For example, "a==X||||b==Y" yields [X, Y], because the empty middle part is skipped.
        String[] addresses = address.split("\\|\\|");
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < addresses.length; i++) {
            String part = addresses[i];
            if (part.length() > 0) {
                String[] pair = part.split("==");
                // Only exact key==value pairs count; a part such as "a==b==c" splits into three
                // pieces and is dropped.
                if (pair.length == 2) {
                    result.add(pair[1]);
                }
            }
        }
        return result;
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
        // Checking here makes a host that lacks a listener fail at attach time instead of at first
        // use.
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
        // mUnbinder is null only if onCreateView never ran. unbind sets every bound field to null.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Any tip still showing is dismissed here. A callback that arrives later then finds mTip
        // null and returns at the getView() check.
        mAds = null;
        mLoopAdapter = null;
        hideTip();
        super.onDestroyView();
    }

    private void showTip() {
        if (mTip != null) {
            mTip = null;
        }
        // The dialog is built on the current activity, so this needs the fragment to be attached.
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
            mTip = null;
        }
    }

    /**
     * Both the row layout and the status field open the same picker.
     */
    @OnClick({R.id.lay_checked, R.id.checked})
    public void selectChecked(View view) {
        PickView pickView = new PickView(getActivity());
        String[] data = new String[]{"审核通过", "审核不通过", "正在审核", "注销租客"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                // Only the text on screen changes; no request is sent from this picker.
                mChecked.setText(selectedText);
            }
        });
    }

    /**
     * Wraps each string in an Item with only its name set, in the same order as the array.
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

    @OnClick(R.id.unregister)
    public void checkUnregister(View view) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("注销后不可恢复，确定要注销资料？")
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
        // Sends status code 2 with the deregister label. doCheckedSuccess treats 2 as
        // deregistered, clears storage and exits.
        doChecked(2, "注销租客");
    }

    @OnClick(R.id.modify)
    public void checkModify(View view) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("确定要对租客资料进行修改操作？")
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
        mListener.onFragmentInteraction(Uri.parse("ACTION://UPLOAD"));
    }

    private void showSelectDialog() {
        // items keeps the map's iteration order, so a dialog position indexes the same entry in
        // items.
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
                // The checked positions become newList entries and a ";" separated text. For
                // example, checking 0 and 2 of {A, B, C} gives "A;C" in mAddress. Checking none
                // leaves both empty.
                StringBuilder result = new StringBuilder();
                newList = new HashMap<Integer, String>();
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
     * Maps a status code to a label and badge: 1 is approved, -1 is failed, 2 is deregistered, and
     * any other value (0, for example) counts as under review.
     */
    private void doCheckedSuccess(int checked_code) {
        if (checked_code == 1) {
            mChecked.setText("审核通过");
            mTxtChecked.setText("审核通过");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_primary));
        } else if (checked_code == -1) {
            mChecked.setText("审核失败");
            mTxtChecked.setText("审核失败");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_blue));
        } else if (checked_code == 2) {
            mChecked.setText("已经注销");
            mTxtChecked.setText("已经注销");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_blue));
            // Stored switch and user info are deleted before the dialog appears, so they are gone
            // even if the dialog is never confirmed.
            StorageUtils.deleteSwitchInfo();
            StorageUtils.deleteUserInfo();
            new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setTitle("提示")
                    .setMessage("资料已经被注销!现在退出壹微通。")
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            AppUtils.exitApp();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        } else {
            mChecked.setText("正在审核");
            mTxtChecked.setText("正在审核");
            mTxtChecked.setBackground(getResources().getDrawable(R.drawable.button_round_gray));
        }
    }

    private void doChecked(final int checked_code, final String checked_value) {
        // The ID is found the same way as in init, with 0 when there is no user or no usable ID.
        JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        int id = 0;
        if (user != null) {
            try {
                id = user.getInt("ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The server gets all three values as strings, for example id "15", checked_code "2" and
        // the label text.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("checked_code", String.valueOf(checked_code));
        map.put("checked_value", checked_value);
        showTip();
        Gateway.getInstance().updateInfo(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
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
                            // The local status is updated only after the server returns errcode 0,
                            // and it uses the same code that was sent.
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
                ToastUtils.showShort("提交数据错误，请重试。");
            }
        });
    }
}
