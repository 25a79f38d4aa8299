/*
 * Shows the check-in records as a paged list, fetched page by page from Gateway.getCheckinList,
 * with pull-to-refresh, load-more and a header giving the total that hides after five seconds. One
 * shared instance is handed out by newInstance and getInstance. The host must implement both
 * BaseFragment listener interfaces. Search filters come from the Intent the host transmits, and
 * only when its bundle names tab 3. Tapping a row asks the host to open the detail page with that
 * record's id.
 */
package net.quararix.yiweitong.admin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.adapter.CheckinDataAdapter;
import net.quararix.yiweitong.data.CheckinMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CheckinFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class CheckinFragment extends Fragment {

    private static final String TAG = "CheckinFragment";
    /**
     * Shared by newInstance and getInstance, so the navigator and the activity's reload calls
     * reach the same object until destroyInstance clears it.
     */
    private static CheckinFragment instance;

    /**
     * Set in onAttach and cleared in onDetach; reload uses it being non-null as the sign the
     * fragment is attached.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataListener;
    private Unbinder mUnbinder;
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;
    /**
     * The count header owned by RecyclerViewUtils; the handler writes the total into it.
     */
    TextView mHeader;
    RecyclerViewUtils mViewUtil;

    private CheckinDataAdapter mDataAdapter;
    private LRecyclerViewAdapter mViewAdapter;
    /**
     * Pages start at 1; refresh and reload reset to 1, load-more increments and a failed load
     * steps back.
     */
    private int mPage = 1;

    /**
     * Creates the instance on first use only and otherwise returns the one already made, exactly
     * as getInstance does.
     */
    public static CheckinFragment newInstance() {
        if (instance == null) {
            CheckinFragment fragment = new CheckinFragment();
            fragment.setArguments(null);
            instance = fragment;
        }

        return instance;
    }

    public static CheckinFragment getInstance() {
        if (instance == null) {
            CheckinFragment fragment = new CheckinFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_checkin, container, false);
        // Binding must come before init, which uses mRecycler.
        mUnbinder = ButterKnife.bind(this, view);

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

        // Throws when the host lacks either interface, so a host must implement both to show this
        // page.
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
        mListener = null;
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views. A response arriving later is dropped by the getView check in
        // the callbacks.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Does nothing until attached, and relies on init having already run, since the adapters are
     * created there. It then clears the list and starts again from page 1 so new filters apply.
     */
    public void reload() {
        if (mListener != null) {
            mDataAdapter.clear();
            mViewAdapter.notifyDataSetChanged();
            mViewUtil.setHeaderVisibility(View.VISIBLE);
            mPage = 1;
            loadData();
        }
    }

    private void init() {

        // Builds the data adapter and lets RecyclerViewUtils wrap it. The header and the wrapping
        // adapter come back from it, and notifyDataSetChanged must go to the wrapper.
        mDataAdapter = new CheckinDataAdapter(this.getActivity());
        mViewUtil = new RecyclerViewUtils(this.getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list and shows the header again before loading page 1.
                mDataAdapter.clear();
                mViewAdapter.notifyDataSetChanged();
                mViewUtil.setHeaderVisibility(View.VISIBLE);
                mPage = 1;
                loadData();
            }
        });

        mViewUtil.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before loading; each failure path steps it back, so the same
                // page is asked for on the next try.
                mPage++;
                loadData();
            }
        });

        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the data list directly. TAB_INDEX 3 tells the detail page which
                // tab the record came from, and CHECKIN_ID names the record.
                CheckinMod checkin = mDataAdapter.getDataList().get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_INDEX", 3);
                bundle.putInt("CHECKIN_ID", checkin.id);
                intent.putExtra("DATA", bundle);
                mListener.onFragmentInteraction(Uri.parse("ACTION://DETAIL"), intent);
            }
        });

        // Starts the first load, through the refresh listener above.
        mRecycler.refresh();
    }

    private void loadData() {

        Map<String, String> map = new HashMap<String, String>();
        // The page number is sent on every request; the filters below are added only when present.
        map.put("page", String.valueOf(mPage));

        if (mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                // Filters apply only when the transmitted bundle names tab 3, so a search meant
                // for another tab does not narrow this list. Each key is copied only if present,
                // for example KEYWORD "Li" becomes keyword=Li.
                if (bundle != null && bundle.containsKey("TAB_INDEX") && bundle.getInt("TAB_INDEX") == 3) {
                    if (bundle.containsKey("KEYWORD")) {
                        map.put("keyword", bundle.getString("KEYWORD"));
                    }
                    if (bundle.containsKey("CITY_CODE")) {
                        map.put("city_value", bundle.getString("CITY_CODE"));
                    }
                    if (bundle.containsKey("CITY_NAME")) {
                        map.put("city_text", bundle.getString("CITY_NAME"));
                    }
                    if (bundle.containsKey("DISTRICT_CODE")) {
                        map.put("district_value", bundle.getString("DISTRICT_CODE"));
                    }
                    if (bundle.containsKey("DISTRICT_NAME")) {
                        map.put("district_text", bundle.getString("DISTRICT_NAME"));
                    }
                    if (bundle.containsKey("STREET_CODE")) {
                        map.put("street_value", bundle.getString("STREET_CODE"));
                    }
                    if (bundle.containsKey("STREET_NAME")) {
                        map.put("street_text", bundle.getString("STREET_NAME"));
                    }
                    if (bundle.containsKey("COMMUNITY_CODE")) {
                        map.put("community_value", bundle.getString("COMMUNITY_CODE"));
                    }
                    if (bundle.containsKey("COMMUNITY_NAME")) {
                        map.put("community_text", bundle.getString("COMMUNITY_NAME"));
                    }
                    if (bundle.containsKey("START")) {
                        map.put("start", bundle.getString("START"));
                    }
                    // Read under the key "EDN", and sent as end.
                    if (bundle.containsKey("EDN")) {
                        map.put("end", bundle.getString("EDN"));
                    }
                }
            }
        }

        Gateway.getInstance().getCheckinList(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The page was left: its views are unbound.
                if (getView() == null) return;
                if (response.code() == 200) {
                    // Set once the page is in the list; a bad data_total then keeps it.
                    boolean added = false;
                    try {

                        ArrayList<CheckinMod> dataList = new ArrayList<CheckinMod>();
                        JSONObject result = new JSONObject(response.body());
                        int errcode = result.getInt("errcode");
                        // A non-zero errcode shows the server's errmsg, steps the page back and
                        // ends the spinner with no new rows.
                        if (errcode != 0) {
                            String errmsg = result.getString("errmsg");
                            ToastUtils.showShort(errmsg);
                            mPage--;
                            mRecycler.refreshComplete(0);
                        } else {
                            JSONArray dataArr = result.getJSONArray("data");
                            // getInt and getString throw when a field is missing, which abandons
                            // the whole page before anything is added.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject ob = dataArr.getJSONObject(i);
                                CheckinMod it = new CheckinMod();
                                it.id = ob.getInt("ID");
                                it.name = ob.getString("Name");
                                it.idcard = ob.getString("IDCardNum");
                                it.hotelName = ob.getString("HotelName");
                                it.dt = ob.getString("UploadDT");
                                // Keeps at most the first 19 characters, so
                                // "2019-05-01T10:20:30.123" becomes "2019-05-01 10:20:30"; a
                                // shorter value is kept whole.
                                if (it.dt.length() > 0) {
                                    it.dt = it.dt.substring(0, Math.min(it.dt.length(), 19));
                                    it.dt = it.dt.replace("T", " ");
                                }
                                dataList.add(it);
                            }

                            // Rows are appended; refreshComplete gets this page's row count, so
                            // the list view can tell whether more pages remain.
                            mDataAdapter.addAll(dataList);
                            added = true;
                            mRecycler.refreshComplete(dataArr.length());

                            Message msg = Message.obtain();
                            // The total is handed to the handler as an Integer under what 0.
                            msg.obj = result.getInt("data_total");
                            msg.what = 0;
                            mHandler.sendMessage(msg);

                            // hide the record count header after a while
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    mHandler.sendMessage(msg);
                                }
                            }, 5000);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析异常，请重试。");
                        // Rolls back only when the parse failed before the rows were added. A
                        // failure after that, such as a missing data_total, keeps the page.
                        if (!added) {
                            mPage--;
                            mRecycler.refreshComplete(0);
                        }
                    }
                } else {
                    // Any status other than 200 counts as a failed load and is rolled back like
                    // one.
                    ToastUtils.showShort("数据返回异常，请重试。");
                    mPage--;
                    mRecycler.refreshComplete(0);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure also steps the page back and stops the spinner,
                // unless the view is already gone.
                if (getView() == null) return;
                ToastUtils.showShort("请求数据错误，请重试。");
                mPage--;
                mRecycler.refreshComplete(0);
            }
        });
    }


    /**
     * Handles the header messages: what 0 writes the total, what 2 hides the header. Other values
     * are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (mHeader != null) {
                        // msg.obj is the Integer from data_total, so 42 shows as "共 42 条记录" (42
                        // records in all).
                        mHeader.setText(String.format("共 %d 条记录", msg.obj));
                    }
                    break;

                case 2:
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
