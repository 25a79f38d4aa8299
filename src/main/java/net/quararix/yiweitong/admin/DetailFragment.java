/*
 * Shows the detail page of one admin list entry: it reads a tab index and an entry id from the
 * host activity's Intent, picks which rows to show for that tab, and fetches the entry from the
 * server to fill them. onAttach stores the host's three listener interfaces; onCreateView then
 * binds the views, calls initView to set row visibility and loadData to start the request, and
 * reload repeats both later. Each load shows a loading dialog that its callback dismisses before
 * it touches any view. One process-wide instance is handed out by newInstance and getInstance and
 * dropped by destroyInstance.
 */
package net.quararix.yiweitong.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.jude.rollviewpager.RollPagerView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.network.Gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link BaseFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailFragment extends Fragment {

    /**
     * Log tag; only loadPerson logs, writing the raw response body.
     */
    private static final String TAG = "DetailFragment";

    /**
     * Set in onCreateView by ButterKnife.bind and used in onDestroyView to null the bound view
     * fields; it stays null if no view was ever created.
     */
    private Unbinder mUnbinder;
    /**
     * Shared across the whole process; newInstance and getInstance both return this object until
     * destroyInstance clears it, so every caller gets the same fragment and its state.
     */
    private static DetailFragment instance = null;

    /**
     * ButterKnife fills these fields from the inflated layout in onCreateView and nulls them on
     * unbind, so they are non-null only between onCreateView and onDestroyView; they are
     * package-private because the binder assigns them directly.
     */
    @BindView(R.id.ads)
    RollPagerView mAds;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.idcard)
    TextView mIDCard;
    @BindView(R.id.checkin)
    TextView mCheckin;
    @BindView(R.id.mobile)
    TextView mMobile;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.hotel)
    TextView mHotel;
    @BindView(R.id.dept)
    TextView mDept;
    @BindView(R.id.nation)
    TextView mNation;
    @BindView(R.id.org)
    TextView mOrg;
    /**
     * Shows a male or female icon chosen from a boolean in the response; tabs 1 and 4 hide it.
     */
    @BindView(R.id.sex)
    ImageView mSex;

    /**
     * Each layout field here is toggled together with its value view in initView, so hiding a
     * field hides both.
     */
    @BindView(R.id.txt_name)
    LinearLayout mNameLay;
    @BindView(R.id.txt_idcard)
    LinearLayout mIDCardLay;
    @BindView(R.id.txt_checkin)
    LinearLayout mCheckinLay;
    @BindView(R.id.txt_mobile)
    LinearLayout mMobileLay;
    @BindView(R.id.txt_address)
    LinearLayout mAddressLay;
    @BindView(R.id.txt_hotel)
    LinearLayout mHotelLay;
    @BindView(R.id.txt_nation)
    LinearLayout mNationLay;
    @BindView(R.id.txt_org)
    LinearLayout mOrgLay;
    @BindView(R.id.txt_dept)
    LinearLayout mDeptLay;

    /**
     * Taken from the host activity in onAttach and cleared in onDetach; reload uses mListener
     * being non-null as its check that the fragment is attached.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Supplies the Intent whose DATA bundle holds TAB_INDEX and the entry ids; it is queried
     * afresh on every read rather than cached.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;
    private BaseFragment.OnPreviousTabListener mTabListener;

    /**
     * The loading dialog currently shown, or null; showTip replaces it and hideTip dismisses and
     * clears it.
     */
    private QMUITipDialog mTip;

    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay.
     */
    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the shared instance of this fragment, creating it on first use.
     *
     * @return The shared instance of DetailFragment.
     */
    public static DetailFragment newInstance() {
        // Creates the shared fragment on first use; later calls return that same object until
        // destroyInstance resets the field.
        if(instance == null) {
            DetailFragment fragment = new DetailFragment();
            // No arguments bundle is used: all input comes from the host Intent through
            // mDataListener.
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    /**
     * Behaves exactly like newInstance, sharing the one static field.
     */
    public static DetailFragment getInstance() {
        if(instance == null) {
            DetailFragment fragment = new DetailFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    public static void destroyInstance() {
        // Only drops the static reference; the fragment is not removed from any activity, and the
        // next newInstance or getInstance call builds a new one.
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_admin_detail, container, false);
        // Binding must come before initView and loadData because both touch the bound views; the
        // listeners they read were already set in onAttach, which runs before onCreateView.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        // Starts an asynchronous request; the view is returned before the response arrives, so the
        // fields show their layout defaults until the callback fills them.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The three interface checks run in order, so a host missing several gets an exception
        // naming only the first missing one; the fragment cannot attach without all three.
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
        if (context instanceof BaseFragment.OnPreviousTabListener) {
            mTabListener = (BaseFragment.OnPreviousTabListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseFragment.OnPreviousTabListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // All three listeners are cleared, so none keeps pointing at the old activity after
        // detach.
        mListener = null;
        mDataListener = null;
        mTabListener = null;
    }

    @Override
    public void onDestroyView() {
        // A loading tip still showing is dismissed while the activity can still close it.
        hideTip();
        // Null when onCreateView never ran. Unbinding nulls every bound view field, which is why
        // the response callbacks check getView() before using them.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Re-reads the host Intent and fetches again; it does nothing while detached, because
     * mListener is non-null only between onAttach and onDetach.
     */
    public void reload() {
        if (mListener != null) {
            initView();
            loadData();
        }
    }

    /**
     * The tab index falls back to 0 when there is no listener, no Intent, no DATA bundle or no
     * TAB_INDEX key, so tab 0 is the default layout.
     */
    private void initView() {
        int tab = 0;
        if (mDataListener != null) {
            // The cast expects dataTransmission to return an Intent; any other non-null object
            // throws ClassCastException.
            Intent intent = (Intent) mDataListener.dataTransmission();
            if(intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("TAB_INDEX")) {
                    tab = bundle.getInt("TAB_INDEX");
                }
            }
        }
        // Values other than 0, 1, 3 and 4 match no case and leave visibility as the layout or an
        // earlier call left it. Example: TAB_INDEX 3 hides the ads pager and mobile row, shows the
        // sex icon and department, and hides nation, hotel and org.
        switch (tab) {
            // Tab 0 is the only case that shows the ads pager; it also shows sex and mobile but no
            // department.
            case 0:
                mAds.setVisibility(View.VISIBLE);
                mName.setVisibility(View.VISIBLE);
                mNameLay.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.VISIBLE);
                mIDCard.setVisibility(View.VISIBLE);
                mIDCardLay.setVisibility(View.VISIBLE);
                mCheckin.setVisibility(View.VISIBLE);
                mCheckinLay.setVisibility(View.VISIBLE);
                mMobile.setVisibility(View.VISIBLE);
                mMobileLay.setVisibility(View.VISIBLE);
                mAddress.setVisibility(View.VISIBLE);
                mAddressLay.setVisibility(View.VISIBLE);

                mNation.setVisibility(View.GONE);
                mNationLay.setVisibility(View.GONE);
                mHotel.setVisibility(View.GONE);
                mHotelLay.setVisibility(View.GONE);
                mOrg.setVisibility(View.GONE);
                mOrgLay.setVisibility(View.GONE);
                mDept.setVisibility(View.GONE);
                mDeptLay.setVisibility(View.GONE);
                break;
            // Tab 1 drops the ads pager and sex icon and adds the department row.
            case 1:
                mAds.setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);
                mNameLay.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.GONE);
                mIDCard.setVisibility(View.VISIBLE);
                mIDCardLay.setVisibility(View.VISIBLE);
                mCheckin.setVisibility(View.VISIBLE);
                mCheckinLay.setVisibility(View.VISIBLE);
                mMobile.setVisibility(View.VISIBLE);
                mMobileLay.setVisibility(View.VISIBLE);
                mAddress.setVisibility(View.VISIBLE);
                mAddressLay.setVisibility(View.VISIBLE);

                mNation.setVisibility(View.GONE);
                mNationLay.setVisibility(View.GONE);
                mHotel.setVisibility(View.GONE);
                mHotelLay.setVisibility(View.GONE);
                mOrg.setVisibility(View.GONE);
                mOrgLay.setVisibility(View.GONE);
                mDept.setVisibility(View.VISIBLE);
                mDeptLay.setVisibility(View.VISIBLE);
                break;
            // Tab 3 differs from tab 4 only by showing the sex icon and hiding the mobile row.
            case 3:
                mAds.setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);
                mNameLay.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.VISIBLE);
                mIDCard.setVisibility(View.VISIBLE);
                mIDCardLay.setVisibility(View.VISIBLE);
                mCheckin.setVisibility(View.VISIBLE);
                mCheckinLay.setVisibility(View.VISIBLE);
                mMobile.setVisibility(View.GONE);
                mMobileLay.setVisibility(View.GONE);
                mAddress.setVisibility(View.VISIBLE);
                mAddressLay.setVisibility(View.VISIBLE);

                mNation.setVisibility(View.GONE);
                mNationLay.setVisibility(View.GONE);
                mHotel.setVisibility(View.GONE);
                mHotelLay.setVisibility(View.GONE);
                mOrg.setVisibility(View.GONE);
                mOrgLay.setVisibility(View.GONE);
                mDept.setVisibility(View.VISIBLE);
                mDeptLay.setVisibility(View.VISIBLE);
                break;
            case 4:
                mAds.setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);
                mNameLay.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.GONE);
                mIDCard.setVisibility(View.VISIBLE);
                mIDCardLay.setVisibility(View.VISIBLE);
                mCheckin.setVisibility(View.VISIBLE);
                mCheckinLay.setVisibility(View.VISIBLE);
                mMobile.setVisibility(View.VISIBLE);
                mMobileLay.setVisibility(View.VISIBLE);
                mAddress.setVisibility(View.VISIBLE);
                mAddressLay.setVisibility(View.VISIBLE);

                mNation.setVisibility(View.GONE);
                mNationLay.setVisibility(View.GONE);
                mHotel.setVisibility(View.GONE);
                mHotelLay.setVisibility(View.GONE);
                mOrg.setVisibility(View.GONE);
                mOrgLay.setVisibility(View.GONE);
                mDept.setVisibility(View.VISIBLE);
                mDeptLay.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Reads the tab index the same way initView does, so both agree on the tab; each tab has its
     * own request and its own id key in the DATA bundle. An unmatched tab starts no request and
     * shows no loading dialog.
     */
    private void loadData() {
        int tab = 0;
        if (mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if(intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("TAB_INDEX")) {
                    tab = bundle.getInt("TAB_INDEX");
                }
            }
        }
        switch (tab) {
            case 0:
                loadPerson();
                break;
            case 1:
                loadRecord();
                break;
            case 3:
                loadCheckin();
                break;
            case 4:
                loadDanger();
                break;
        }
    }
    /**
     * Tab 0. The dialog is shown before the request so it covers the whole round trip; every
     * callback path hides it first.
     */
    private void loadPerson() {
        showTip();
        // Passed to getPersonInfo; if PEOPLE_ID is absent the map stays empty and the request goes
        // out without an id.
        Map<String, String> map = new HashMap<>();
        if(mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("PEOPLE_ID")) {
                    map.put("id", bundle.getString("PEOPLE_ID"));
                }
            }
        }
        // Gateway returns a Call<String>, so the body is raw JSON text parsed by hand with
        // org.json.
        Gateway.getInstance().getPersonInfo(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // hideTip runs before the view check so the dialog closes even when the page has
                // gone.
                hideTip();
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // Any status other than 200 skips parsing and only shows a toast.
                if(response.code() == 200) {
                    try {
                        Log.i(TAG, response.body());
                        List<String> items = new ArrayList<>();

                        JSONObject json = new JSONObject(response.body());
                        // Here data is read as a string that itself holds a JSON array, which is
                        // then parsed a second time.
                        String dataStr = json.getString("data");

                        JSONArray dataArr = new JSONArray(dataStr);
                        // Each element writes the same views, so with several elements the last
                        // one is what stays shown; an empty array leaves the views unchanged.
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject ob = dataArr.getJSONObject(i);
                            mName.setText(ob.getString("Name"));
                            mIDCard.setText(ob.getString("IDCardNumber"));
                            mCheckin.setText(ob.getString("CheckInDT"));
                            mMobile.setText(ob.getString("PhoneNumber"));
                            mAddress.setText(ob.getString("Address"));
                            // True selects the male icon and false the other one; a missing or
                            // non-boolean value throws and lands in the catch.
                            if(ob.getBoolean("Sex")) {
                                mSex.setImageResource(R.drawable.icon_male);
                            } else {
                                mSex.setImageResource(R.drawable.icon_famale);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key stops parsing at that point: views already set keep their
                        // new text and a parse-error toast is shown.
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析异常，请重试。");
                    }
                } else {
                    ToastUtils.showShort("数据返回异常，请重试。");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network or conversion failure it only closes the dialog and shows a toast,
                // touching no view, so no getView check is needed.
                hideTip();
                ToastUtils.showShort("请求数据错误，请重试。");
            }
        });
    }
    /**
     * Tab 3. CHECKIN_ID is read as an int and stays 0 when absent.
     */
    private void loadCheckin() {
        showTip();
        int id = 0;
        if(mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("CHECKIN_ID")) {
                    id = bundle.getInt("CHECKIN_ID");
                }
            }
        }
        Gateway.getInstance().getCheckInInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                if (getView() == null) return;
                if(response.code() == 200) {
                    try {
                        List<String> items = new ArrayList<>();

                        JSONObject json = new JSONObject(response.body());
                        String dataStr = json.getString("data");

                        // Same array shape as the person response, but with other key names such
                        // as IDCardNum, UploadDT and Addr.
                        JSONArray dataArr = new JSONArray(dataStr);
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject ob = dataArr.getJSONObject(i);
                            // The mobile view is not set here, matching tab 3 hiding that row.
                            mName.setText(ob.getString("Name"));
                            mIDCard.setText(ob.getString("IDCardNum"));
                            mCheckin.setText(ob.getString("UploadDT"));
                            mAddress.setText(ob.getString("Addr"));
                            mNation.setText(ob.getString("Nation"));
                            mHotel.setText(ob.getString("HotelName"));
                            mOrg.setText(ob.getString("Organization"));
                            // This response uses the Gender key where the person response uses
                            // Sex.
                            if(ob.getBoolean("Gender")) {
                                mSex.setImageResource(R.drawable.icon_male);
                            } else {
                                mSex.setImageResource(R.drawable.icon_famale);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析异常，请重试。");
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
     * Tab 1. RECORD_ID is read as an int and stays 0 when absent.
     */
    private void loadRecord() {
        showTip();
        int id = 0;
        if(mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("RECORD_ID")) {
                    id = bundle.getInt("RECORD_ID");
                }
            }
        }
        Gateway.getInstance().getRecordInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                if (getView() == null) return;
                if(response.code() == 200) {
                    try {
                        List<String> items = new ArrayList<>();

                        JSONObject json = new JSONObject(response.body());
                        String dataStr = json.getString("data");

                        // Unlike the person and check-in responses, data here holds a single
                        // object, so one record fills the views directly using snake_case keys.
                        JSONObject data = new JSONObject(json.getString("data"));

                        mName.setText(data.getString("name"));
                        mIDCard.setText(data.getString("id_card"));
                        mCheckin.setText(data.getString("create_at"));
                        mMobile.setText(data.getString("mobile"));
                        // building_name fills the address view and dept_name the department view,
                        // which tab 1 shows.
                        mAddress.setText(data.getString("building_name"));
                        mDept.setText(data.getString("dept_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析异常，请重试。");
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
     * Tab 4. The id comes from DANGER_ID and stays 0 when absent.
     */
    private void loadDanger() {
        showTip();
        int id = 0;
        if(mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("DANGER_ID")) {
                    id = bundle.getInt("DANGER_ID");
                }
            }
        }
        Gateway.getInstance().getRecordInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                if (getView() == null) return;
                if(response.code() == 200) {
                    try {
                        List<String> items = new ArrayList<>();

                        JSONObject json = new JSONObject(response.body());
                        // This is the only handler that checks a server errcode: a non-zero value
                        // shows the server's errmsg and leaves the views unchanged, and a missing
                        // errcode throws into the catch.
                        int errcode = json.getInt("errcode");
                        if(errcode != 0) {
                            String errmsg = json.getString("errmsg");
                            ToastUtils.showShort(errmsg);
                        } else {
                            // data must be a nested object here; getJSONObject throws if it is
                            // anything else.
                            JSONObject data = json.getJSONObject("data");
                            mName.setText(data.getString("name"));
                            mIDCard.setText(data.getString("id_card"));
                            mCheckin.setText(data.getString("create_at"));
                            mMobile.setText(data.getString("mobile"));
                            mAddress.setText(data.getString("building_name"));
                            mDept.setText(data.getString("dept_name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析异常，请重试。");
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
     * Does nothing while detached, leaving mTip as it was; otherwise it builds and shows a fresh
     * loading dialog on the host activity.
     */
    private void showTip() {
        if(getActivity() != null) {
            if(mTip != null) {
                // The old dialog is dismissed before a new one replaces it.
                mTip.dismiss();
            }
            // The dialog belongs to the activity's window, which is why an attached activity is
            // needed.
            mTip = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中...")
                    .create();
            mTip.show();
        }
    }
    /**
     * When called more than once, only the first call acts, because it clears mTip.
     */
    private void hideTip() {
        // When called after detach, getActivity() is null and nothing is done: onDestroyView has
        // already dismissed and cleared the dialog.
        if(getActivity() != null && mTip != null) {
            if(mTip.isShowing()) {
                mTip.dismiss();
            }
            // Cleared even when the dialog had already stopped showing, so a later hideTip does
            // nothing.
            mTip = null;
        }
    }
}
