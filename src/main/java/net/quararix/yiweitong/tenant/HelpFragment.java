package net.quararix.yiweitong.tenant;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yangchangfu.pickview_lib.Item;
import com.yangchangfu.pickview_lib.PickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.LocationUtils;
import net.quararix.yiweitong.utils.RegionUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragment extends Fragment {

    private static final String TAG = "HelpFragment";

    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.mobile)
    EditText mMobile;
    @BindView(R.id.district)
    EditText mDistrict;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.category)
    EditText mCategory;
    @BindView(R.id.intro)
    EditText mIntro;

    /**
     * Set in onCreateView; onDestroyView uses it to null the bound EditTexts, which is why the
     * network callbacks check getView() before touching them.
     */
    private Unbinder mUnbinder;

    /**
     * Set in onAttach and cleared in onDetach; only the success branch of goNext's callback uses
     * it.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * The loading dialog shown during a submit, or null when none is up.
     */
    private QMUITipDialog mTip;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        // The fragment takes no arguments.
        fragment.setArguments(null);
        return fragment;
    }

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tenant_help, container, false);
        // Binding must come before initData, which writes into mName and mMobile.
        mUnbinder = ButterKnife.bind(this, view);
        initData();
        // Runs on every view creation, so the permission request and location lookup repeat each
        // time the view is rebuilt.
        getPermission();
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
        // A host that does not implement the listener fails here with a RuntimeException rather
        // than later at submit time.
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Each unbinder may be unbound once; onCreateView stores a fresh one every time the view
        // is rebuilt.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    private void initData(){
        // With no stored user info both fields stay empty. The name is written before the mobile
        // is read, so a record missing only the mobile key leaves the name filled and the
        // exception printed.
        JSONObject userInfo = (JSONObject)StorageUtils.getUserInfo("JSONObject");
        if(userInfo != null){
            try {
                mName.setText( userInfo.getString("name"));
                mMobile.setText( userInfo.getString("mobile"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getPermission(){
        // The request emits a single result, true only when both location permissions are granted;
        // if either is refused, nothing happens and the address is left for the user to type.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        getLocation();
                    }
                });
    }

    @OnClick({R.id.district, R.id.lay_district})
    public void clickDistrict(View view) {

        // The picker shows the first entry of the region tree in three columns, and the chosen
        // text is written as is; goNext later expects it to split on "-" into exactly three names.
        RegionUtils region = new RegionUtils();
        final PickView pickView = new PickView(getActivity());
        pickView.setPickerView(region.transform().get(0).items, PickView.Style.THREE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                mDistrict.setText(selectedText);
            }
        });

    }

    @OnClick({R.id.category, R.id.lay_category})
    public void clickCategory(View view) {
        PickView pickView = new PickView(getActivity());
        // The order of these labels matches the codes in getCategoryCode: 0, 1 and 2.
        final String[] data = new String[]{"火警", "紧急求助", "其它" };
        pickView.setPickerView(initItems(data), PickView.Style.SINGLE);
        pickView.show();
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText) {
                mCategory.setText(selectedText);
            }
        });
    }

    /**
     * Maps a label to its position in the category list; unmatched text, including an empty
     * string, keeps the default 0. For example, the second label yields 1.
     */
    private int getCategoryCode(String name){
        int code = 0;

        if ( name.equals("火警") ) code = 0;
        if ( name.equals("紧急求助") ) code = 1;
        if ( name.equals("其它") ) code = 2;

        return code;
    }

    @OnClick(R.id.next)
    public void goNext() {
        String name = mName.getText().toString();
        String phone = mMobile.getText().toString();
        String address = mAddress.getText().toString();
        String content = mIntro.getText().toString();

        String categoryName = mCategory.getText().toString();

        String district = mDistrict.getText().toString();

        // Each code and name stays empty unless the matching region option gives a non-empty
        // value.
        String city_code = "";
        String city_name = "";
        String district_code = "";
        String district_name = "";
        String street_code = "";
        String street_name = "";
        String community_code = "";
        String community_name = "";

        // District parsing runs before validation, so a malformed district is reported with a
        // generic error even when other fields are empty. split drops trailing empty parts:
        // "A-B-C" gives three parts, while "A-B-" gives two and returns here.
        if(!district.equals("")){
            String [] districts = district.split("-");
            if(districts.length != 3){
                ToastUtils.showShort("出错了，请重试。");
                return;
            }
            RegionUtils region = new RegionUtils();
            // Each part is looked up by name at its own level: first district, then street, then
            // community.
            RegionUtils.RegionOption districtOption = region.getOptionByName(districts[0], RegionUtils.OPTION_TYPE_DISTRICT);
            RegionUtils.RegionOption streetOption = region.getOptionByName(districts[1], RegionUtils.OPTION_TYPE_STREET);
            RegionUtils.RegionOption communityOption = region.getOptionByName(districts[2], RegionUtils.OPTION_TYPE_COMMUNITY);

            // The city is not in the picked text; it is taken as the parent of the district
            // option.
            RegionUtils.RegionOption cityOption = region.getParent( districtOption );

            if(cityOption.getId()!= null && !cityOption.getId().equals("")){
                city_code = cityOption.getId();
            }
            if(cityOption.getName()!= null && !cityOption.getName().equals("")) {
                city_name = cityOption.getName();
            }

            if(districtOption.getId()!= null && !districtOption.getId().equals("")) {
                district_code = districtOption.getId();
            }
            if(districtOption.getName()!= null && !districtOption.getName().equals("")) {
                district_name = districtOption.getName();
            }

            if(streetOption.getId()!= null && !streetOption.getId().equals("")) {
                street_code = streetOption.getId();
            }
            if(streetOption.getName()!= null && !streetOption.getName().equals("")) {
                street_name = streetOption.getName();
            }

            if(communityOption.getId()!= null && !communityOption.getId().equals("")) {
                community_code = communityOption.getId();
            }
            if(communityOption.getName()!= null && !communityOption.getName().equals("")) {
                community_name = communityOption.getName();
            }
        }
        // Only the first failing check shows a toast, in this order: name, mobile format,
        // district, address, category, details.
        if (name.equals("")) {
            ToastUtils.showShort("请填写姓名");
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("请填写手机");
        } else if (district.equals("")) {
            ToastUtils.showShort("请选择区域");
        } else if (address.equals("")) {
            ToastUtils.showShort("请填写地址");
        } else if (categoryName.equals("")) {
            ToastUtils.showShort("请选择类型");
        } else if (content.equals("")) {
            ToastUtils.showShort("请填写详情");
        } else{
            // Every value is a string; category_id comes from getCategoryCode, and latitude and
            // longitude are sent as a fixed "0" rather than taken from the location lookup.
            Map map = new HashMap();
            map.put("name", name);
            map.put("mobile", phone);
            map.put("city_code", city_code);
            map.put("city_name", city_name);
            map.put("district_code", district_code);
            map.put("district_name", district_name);
            map.put("street_code", street_code);
            map.put("street_name", street_name);
            map.put("community_code", community_code);
            map.put("community_name", community_name);
            map.put("address", address);
            map.put("category_id", String.valueOf(getCategoryCode(categoryName)));
            map.put("category_name", categoryName);
            map.put("intro", content);
            map.put("latitude","0");
            map.put("longitude","0");

            // Shown before the call and hidden at the start of both callbacks.
            showTip();
            Gateway.getInstance().seekHelp(map).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Hidden before the view check so the dialog goes away even if the
                            // page was left; hideTip itself returns early if the fragment is
                            // detached.
                            hideTip();
                            // The page was left: its views are unbound.
                            if (getView() == null) return;
                            // Success needs both HTTP 200 and errcode 0 in the JSON body. With
                            // another errcode the server's errmsg is shown, and a body that is not
                            // valid JSON or lacks either key shows the parse-error toast.
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int errcode = jsonObject.getInt("errcode");
                                    String errmsg = jsonObject.getString("errmsg");
                                    if (errcode != 0) {
                                        ToastUtils.showShort(errmsg);
                                    } else {
                                        // The host decides what FINISH does; this fragment does
                                        // nothing further.
                                        mListener.onFragmentInteraction(Uri.parse("ACTION://FINISH"));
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
                            ToastUtils.showShort("提交失败，请重试。");
                        }
                    });
        }
    }

    /**
     * Builds one picker item per label, in array order, so a picked index equals the array index;
     * an empty array gives an empty list.
     */
    private List<Item> initItems(String [] data) {
        List<Item> items = new ArrayList<>();
        for (int j = 0; j < data.length; j++) {
            Item item = new Item();
            item.name = data[j];
            items.add(item);
        }
        return items;
    }

    // 获取位置信息
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };
    /**
     * Called only from getPermission, after both location permissions are granted.
     */
    private void getLocation(){
        // The location string from LocationUtils is passed to the gateway as is, and the listener
        // methods are all empty.
        String location = LocationUtils.getLngAndLat(getActivity(), locationListener);
        Gateway.getInstance().getLocation( location ).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The callback can arrive after onDestroyView, when mAddress is null.
                        if (getView() == null) return;
                        // Only status 0 inside a successful envelope fills the address.
                        // Other statuses change nothing and show no message.
                        if(response.code() == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                int errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if(errcode == 0){
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    int status = dataObj.getInt("status");
                                    if( status == 0){
                                        JSONObject resultObj = dataObj.getJSONObject("result");
                                        // mAddress is set before address_component is read, so a
                                        // result missing that object or any of its four keys still
                                        // fills the address and then shows the parse-error toast.
                                        String address = resultObj.getString("address");
                                        mAddress.setText(address);

                                        JSONObject address_componentObj = resultObj.getJSONObject("address_component");
                                        String province = address_componentObj.getString("province");
                                        String city = address_componentObj.getString("city");
                                        String district = address_componentObj.getString("district");
                                        String street = address_componentObj.getString("street");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("数据解释错误，请重试。");
                            }
                        }
                        else{
                            ToastUtils.showShort("数据返回异常，请重试。");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // No view check is needed here because only a toast is shown.
                        ToastUtils.showShort("无法获取位置信息，请重试。");
                    }
                });
    }


    /**
     * Does nothing when the fragment is not attached. Any earlier dialog reference is dropped, and
     * a fresh loading dialog is built and shown.
     */
    private void showTip() {
        if(getActivity()==null ) return;

        if (mTip != null) {
            mTip = null;
        }
        mTip = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        mTip.show();
    }

    /**
     * Dismisses only a showing dialog, then clears the reference; when detached it returns early
     * and leaves mTip as it is.
     */
    private void hideTip(){
        if(getActivity()==null ) return;
        if(mTip!=null){
            if(mTip.isShowing()) mTip.dismiss();
            mTip = null;
        }
    }
}
