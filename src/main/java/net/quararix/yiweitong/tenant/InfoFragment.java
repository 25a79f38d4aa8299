/*
 * Collects a tenant's name, ID number, sex, mobile and check-in date on one form page, and uploads
 * them as a multipart form along with the rental address string and image paths taken from the
 * host's Intent. When the view is created, the fields are bound and the host's "DATA" bundle fills
 * the address rows. Stored user info then refills the name, ID and mobile fields. The ID card
 * front image goes to the Baidu OCR SDK, whose result returns through mHandler to fill the ID
 * number, name and sex. Pressing next checks the required fields, posts the form through Gateway,
 * and on errcode 0 tells the host to finish.
 */
package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yangchangfu.pickview_lib.Item;
import com.yangchangfu.pickview_lib.PickView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.BaiduTools;
import net.quararix.yiweitong.utils.RegionUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement both BaseFragment listener interfaces; onAttach throws
 * otherwise.
 */
public class InfoFragment extends Fragment {
    private static final String TAG = "InfoFragment";

    private BaseFragment.OnFragmentInteractionListener mListener;

    /**
     * Supplies the host Intent whose "DATA" bundle holds ROOM_INFO, IDCARD_FRONT, IDCARD_BACK and
     * PHOTO.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;

    @BindView(R.id.sex)
    EditText mSex;
    @BindView(R.id.checkin)
    EditText mCheckin;
    @BindView(R.id.district)
    EditText mDistrict;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.idcard)
    EditText mIDCard;
    @BindView(R.id.mobile)
    EditText mMobile;
    @BindView(R.id.title_address)
    TextView mAddressTitle;
    @BindView(R.id.grid)
    GridLayout mGrid; // 租赁地址网格

    QMUITipDialog mDialog; // 等待数据上传提示框

    /**
     * Holds the ButterKnife bindings from onCreateView; unbinding nulls every bound view field and
     * removes the click listeners.
     */
    private Unbinder mUnbinder;

    /**
     * No arguments are set; all input comes from the host through mDataListener.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(null);
        return fragment;
    }

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tenant_info, container, false);
        // Binding must come before initView and ocrBaidu, because both write into the bound
        // fields.
        mUnbinder = ButterKnife.bind(this, view);

        // OCR is initialised before ocrBaidu asks OCR.getInstance for recognition.
        BaiduTools.initOCR(getActivity());
        initView();

        // Runs on every view creation, so a successful recognition on revisit overwrites any edits
        // to ID number, name and sex.
        ocrBaidu();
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
        // Lifecycle runs onAttach before onCreateView, so both listeners are set by the time
        // initView uses mDataListener.
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnFragmentInteractionListener");
        }
        if (context instanceof BaseFragment.OnDataTransmissionListener) {
            mDataListener = (BaseFragment.OnDataTransmissionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BaseFragment.OnDataTransmissionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The upload callback checks getView() before using mListener, so a late response does not
        // reach this null field.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // mUnbinder is null only if onCreateView never ran for this instance.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }


    /**
     * Requires the host Intent to carry a "DATA" bundle with a ROOM_INFO string; unlike ocrBaidu,
     * nothing here checks for their absence.
     */
    private void initView() {
        Intent dataIntent = (Intent) mDataListener.dataTransmission();
        Bundle bundle = dataIntent.getBundleExtra("DATA");
        StringBuilder addr = new StringBuilder();
        String roomInfo = bundle.getString("ROOM_INFO");
        String roomInfos[] = roomInfo.split("\\|\\|");
        for (int i = 0; i < roomInfos.length; i++) {
            String room = roomInfos[i];
            if (!room.equals("")) {
                String pairs[] = room.split("==");
                if (pairs.length == 2) {
                    addr.append(pairs[1]);
                    if (i < roomInfos.length - 1) {
                        addr.append("\n");
                    }
                }
            }
        }
        // Multi-line with wrapping, so a long first address shows in full instead of scrolling
        // sideways.
        mAddress.setSingleLine(false);
        mAddress.setHorizontallyScrolling(false);
        setAddress(roomInfo);

        // 显示旧数据
        JSONObject userJsonObj = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        // With no stored user, the name, ID and mobile fields stay empty.
        if (userJsonObj != null) {
            // All three keys are read before any setText call, so one missing key throws
            // JSONException and leaves all three fields unchanged.
            try {
                String idcard = userJsonObj.getString("idcard");
                String mobile = userJsonObj.getString("mobile");
                String name = userJsonObj.getString("name");

                mName.setText(name);
                mIDCard.setText(idcard);
                mMobile.setText(mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示租赁地址。第一个地址显示在地址栏，其余地址逐行添加到网格中
     */
    private void setAddress(String addr) {
        // Example: "a==X||b==Y" gives [X, Y]. X goes into mAddress, and Y is appended to the grid.
        // An empty list leaves mAddress untouched.
        ArrayList<String> address = spliteAddressToArray(addr);
        if (address.size() == 1) {
            mAddress.setText(address.get(0));
        } else if (address.size() > 1) {
            mAddress.setText(address.get(0));
            for (int i = 1; i < address.size(); i++) {
                TextView labTV = new TextView(getActivity());
                // Each extra address adds two grid children, a blank label followed by its value.
                labTV.setText("");
                mGrid.addView(labTV);

                EditText valueTV = new EditText(getActivity());
                valueTV.setText(address.get(i));
                // Display-only; goNext uploads the raw ROOM_INFO string, not these views.
                valueTV.setEnabled(false);
                valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                valueTV.setTextColor(Color.parseColor("#858c96"));
                valueTV.setBackgroundResource(R.drawable.qmui_divider_bottom_bitmap);
                mGrid.addView(valueTV);
            }
        }
    }



    /**
     * 把地址信息串解析为数组。地址串以"||"分隔各项，每项为"键==值"，取值部分
     */
    private ArrayList<String> spliteAddressToArray(String address) {
        // split takes a regex, so the pipes are escaped to match a literal "||". Example:
        // "||a==1||b||c==2==3" yields "", "a==1", "b", "c==2==3". The empty part is skipped, "b"
        // has one piece and "c==2==3" has three, so only "1" is returned.
        String addresses[] = address.split("\\|\\|");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < addresses.length; i++) {
            String part = addresses[i];
            if (part.length() > 0) {
                String pair[] = part.split("==");
                // A part like "a==" splits to just ["a"] because split drops trailing empty
                // strings, so it is skipped too.
                if (pair.length == 2) {
                    list.add(pair[1]);
                }
            }
        }
        return list;
    }

    @OnClick(R.id.next)
    public void goNext(View view) {

        // 获取userid
        int userid = 0;
        JSONObject userJsonObj = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        if (userJsonObj != null) {
            try {
                userid = userJsonObj.getInt("ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String name = mName.getText().toString();
        String idcard = mIDCard.getText().toString();
        String sex = mSex.getText().toString();
        String mobile = mMobile.getText().toString();
        String date = mCheckin.getText().toString();
        String district = mDistrict.getText().toString();
        // Code "1" only for the exact text "女". Anything else, including an empty field, sends
        // "0". Sex is not among the required fields.
        String sexCode = "0";
        if (sex.equals("女")) {
            sexCode = "1";
        }
        // Only emptiness is checked here; the ID number and mobile formats are not validated.
        if (name.equals("") || idcard.equals("") || mobile.equals("") || date.equals("")) {
            ToastUtils.showShort("请填写完整的信息。");
        } else {
            // 构建上传数据表单
            String cityCode = "";
            String cityName = "";
            String districtCode = "";
            String districtName = "";
            String streetCode = "";
            String streetName = "";
            String communityCode = "";
            String communityName = "";

            // FORM type makes the request multipart/form-data.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("id", String.valueOf(userid));
            builder.addFormDataPart("name", name);
            builder.addFormDataPart("sex", sexCode);
            builder.addFormDataPart("date", date);
            builder.addFormDataPart("idcard", idcard);
            builder.addFormDataPart("phone", mobile);
            builder.addFormDataPart("city_code", cityCode);
            builder.addFormDataPart("city_name", cityName);
            builder.addFormDataPart("district_code", districtCode);
            builder.addFormDataPart("district_name", districtName);
            builder.addFormDataPart("street_code", streetCode);
            builder.addFormDataPart("street_name", streetName);
            builder.addFormDataPart("community_code", communityCode);
            builder.addFormDataPart("community_name", communityName);

            Intent dataIntent = (Intent) mDataListener.dataTransmission();
            Bundle bundle = dataIntent.getBundleExtra("DATA");
            StringBuilder addr = new StringBuilder();
            String roomInfo = bundle.getString("ROOM_INFO");

            String idcardFront = bundle.getString("IDCARD_FRONT");
            String idcardBack = bundle.getString("IDCARD_BACK");
            String photo = bundle.getString("PHOTO");
            // ROOM_INFO is sent unparsed, with its "||" and "==" separators intact.
            builder.addFormDataPart("address", roomInfo);
            // Values that match a URL are not sent as files. Anything else is treated as a local
            // path and sent as an image/jpeg part named file1, file2 or file3, so each of the
            // three keys must be present.
            if (!RegexUtils.isURL(idcardFront)) {
                File file1 = new File(idcardFront);
                builder.addFormDataPart("file1", file1.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file1));
            }
            if (!RegexUtils.isURL(idcardBack)) {
                File file2 = new File(idcardBack);
                builder.addFormDataPart("file2", file2.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file2));
            }
            if (!RegexUtils.isURL(photo)) {
                File file3 = new File(photo);
                builder.addFormDataPart("file3", file3.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file3));
            }

            // Only the part list is handed to Gateway.uploadInfoV2.
            List<MultipartBody.Part> parts = builder.build().parts();
            if (mDialog != null) {
                mDialog = null;
            }
            mDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在上传数据...")
                    .create();
            // Shown before the request is enqueued; both callbacks dismiss it.
            mDialog.show();
            // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, so
            // views can be touched inside them.
            Gateway.getInstance().uploadInfoV2(parts).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Dismissed before the getView() check, so the dialog closes even when the
                    // page has already been left.
                    mDialog.dismiss();
                    // The page was left: its views are unbound and the host is gone.
                    if (getView() == null) return;
                    // Only HTTP 200 bodies are parsed; any other code, for example 500, just shows
                    // the retry toast.
                    if (response.code() == 200) {
                        // 成功
                        try {
                            JSONObject jobj = new JSONObject(response.body().toString());
                            int errCode = jobj.getInt("errcode");
                            String errMsg = jobj.getString("errmsg");
                            // A non-zero errcode shows the server's errmsg. Bad JSON or a missing
                            // errcode or errmsg key throws JSONException and shows the parse-error
                            // toast instead.
                            if (errCode != 0) {
                                ToastUtils.showShort(errMsg);
                            } else {
                                // 通知宿主完成
                                mListener.onFragmentInteraction(Uri.parse("ACTION://FINISH"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("上传数据解释错误，请重试。");
                        }
                    } else {
                        // 失败
                        ToastUtils.showShort("上传数据返回异常，请重试。");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    mDialog.dismiss();
                    ToastUtils.showShort("请求上传失败，请重试。");
                }
            });
        }
    }

    /**
     * 选择区域
     */
    @OnClick(R.id.lay_district)
    public void selectDistrict(View view) {

        // Region data is rebuilt on every tap. The picker gets the items of the first entry from
        // transform(), shown as three linked columns.
        RegionUtils region = new RegionUtils();
        PickView pickView = new PickView(getActivity());
        pickView.setPickerView(region.transform().get(0).items, PickView.Style.THREE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                // selectedText is written into mDistrict as the picker supplies it.
                mDistrict.setText(selectedText);
            }
        });
    }

    @OnClick(R.id.lay_checkin)
    public void selectCheckin(View view) {
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Pattern yields a four-digit year, then two-digit month and day joined by
                // hyphens; goNext sends this text unchanged as "date".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                mCheckin.setText(formatter.format(date));
            }
        }).build();

        pvTime.show();

    }

    /**
     * Tapping either the row or the field itself opens the picker.
     */
    @OnClick({R.id.lay_sex, R.id.sex})
    public void selectSex(View view) {
        PickView pickView = new PickView(getActivity());
        // The second option is the only text goNext maps to sex code "1".
        String[] data = {"男", "女"};
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                mSex.setText(selectedText);
            }
        });
    }

    /**
     * Wraps each string, in order, into an Item with only name set.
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
     * Each guard returns silently, so a host without an ID card front image skips OCR and leaves
     * the fields as initView set them.
     */
    private void ocrBaidu() {
        if (mDataListener == null) {
            return;
        }
        Intent dataIntent = (Intent) mDataListener.dataTransmission();
        if (dataIntent == null) {
            return;
        }
        if (!dataIntent.hasExtra("DATA")) {
            return;
        }

        Bundle bundle = dataIntent.getBundleExtra("DATA");
        if (bundle == null) {
            return;
        }
        if (!bundle.containsKey("IDCARD_FRONT")) {
            return;
        }
        String idcardFront = bundle.getString("IDCARD_FRONT");

        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(idcardFront));
// 设置身份证正反面
        param.setIdCardSide("front");
// 设置方向检测
        param.setDetectDirection(true);
// 设置图像参数压缩质量0-100
        param.setImageQuality(100);
        // Results are passed to mHandler as messages rather than touching views here, so the field
        // updates run on the looper of the thread that created the fragment.
        OCR.getInstance(getActivity()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                Message msg = Message.obtain();
                // what 0 carries the IDCardResult. what 1 carries nothing, and mHandler has no
                // case for it, so recognition errors change no field.
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onError(OCRError error) {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created at field initialisation, so it binds to the looper of the thread constructing the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 成功
                    IDCardResult result = (IDCardResult) msg.obj;
                    if (result != null) {
                        // Fields are set in order ID, name, sex. If a getter returns null, the
                        // catch stops the rest. A message arriving after onDestroyView finds the
                        // bound fields null, and that exception is caught the same way.
                        try {
                            mIDCard.setText(result.getIdNumber().toString());
                            mName.setText(result.getName().toString());
                            // The recognised gender text goes into mSex, where goNext maps it to a
                            // sex code.
                            mSex.setText(result.getGender().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        }
    };
}
