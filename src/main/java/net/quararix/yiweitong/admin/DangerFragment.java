/*
 * Shows a paged, pull-to-refresh list of records fetched through Gateway.getRecordList, and hands
 * out one shared fragment instance. onCreateView binds the views and calls init, which wires the
 * refresh, load-more and item-click listeners. Refresh and reload clear the adapter and reset
 * mPage to 1 before loadData; load-more advances mPage. loadData sends the page number, plus
 * filters from the host's transmitted intent when it targets tab 4, and its async callback parses
 * the JSON into DangerMod rows, appends them and drives the header text and hiding through
 * mHandler. The host activity must implement both BaseFragment listener interfaces, or onAttach
 * throws.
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
import net.quararix.yiweitong.adapter.DangerDataAdapter;
import net.quararix.yiweitong.data.DangerMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 安全隐患记录
 *
 * A simple {@link Fragment} subclass.
 * Use the {@link DangerFragment#newInstance} factory method to
 * obtain the shared instance of this fragment.
 */
public class DangerFragment extends Fragment {
    private static final String TAG = "DangerFragment";
    /**
     * The one shared instance handed out by newInstance() and getInstance(). It lives until
     * destroyInstance() clears it.
     */
    private static DangerFragment instance;

    /**
     * Set in onAttach and cleared in onDetach; reload does nothing while it is null, and item
     * clicks forward the detail request to it.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Supplies the intent whose "DATA" bundle loadData reads for search filters.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;

    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    /**
     * Not bound by ButterKnife: init takes it from RecyclerViewUtils, so it stays null until the
     * view is created.
     */
    TextView mHeader;

    private Unbinder mUnbinder;
    private DangerDataAdapter mDataAdapter;
    private LRecyclerViewAdapter mViewAdapter;
    RecyclerViewUtils mViewUtil;
    /**
     * 1-based page sent as "page". Load-more raises it before the request, and every failed load
     * lowers it again, so the next load-more asks for the same page: a failed page 2 leaves mPage
     * at 1, and the retry requests 2 again.
     */
    private int mPage = 1;

    /**
     * Message codes: what 0 carries the record total in obj for the header text; what 2 hides the
     * header.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 更新头部记录数
                    if (mHeader != null) {
                        // The format needs obj to be an Integer, which the autoboxed data_total
                        // is; for 37 the header reads "共 37 条记录". The null check covers a message
                        // arriving before init has set the header.
                        mHeader.setText(String.format("共 %d 条记录", msg.obj));
                    }
                    break;
                case 2: // 隐藏头部
                    // Sent five seconds after each successful load; refresh and reload show the
                    // header again.
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Factory method returning the shared instance of this fragment,
     * creating it on first use.
     * @return The instance of fragment DangerFragment.
     */
    public static DangerFragment newInstance() {
        // newInstance() and getInstance() share this one instance. Both only build a new fragment
        // after destroyInstance() has cleared it, so the same fragment is returned across calls.
        if (instance == null) {
            DangerFragment fragment = new DangerFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    /**
     * Same lazy creation as newInstance, so both return the one cached fragment.
     */
    public static DangerFragment getInstance() {
        if (instance == null) {
            DangerFragment fragment = new DangerFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    /**
     * After this, the next newInstance or getInstance builds a fresh fragment.
     */
    public static void destroyInstance() {
        instance = null;
    }

    public DangerFragment() {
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
        View view = inflater.inflate(R.layout.fragment_admin_danger, container, false);

        // Init view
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
        // The host must implement both interfaces; either missing one fails fast at attach time
        // instead of at the first click or load.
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
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // mUnbinder is null if onCreateView never ran, hence the guard.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * Same reset as the refresh listener, but only while attached, and it calls loadData directly
     * instead of going through the recycler's refresh.
     */
    public void reload() {
        if (mListener != null) {
            // Emptying the list first keeps rows from an earlier filter out of the new first page.
            mDataAdapter.clear();
            mViewAdapter.notifyDataSetChanged();

            mViewUtil.setHeaderVisibility(View.VISIBLE);
            mPage = 1;
            loadData();
        }
    }

    // 初始化控件及事件
    private void init() {
        // Order matters: the adapter must exist before RecyclerViewUtils wraps it, and mRecycler
        // is already bound because onCreateView calls ButterKnife.bind before init.
        mDataAdapter = new DangerDataAdapter(getActivity());
        mViewUtil = new RecyclerViewUtils(getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // Advanced before the request; the failure paths in loadData step it back.
                mPage += 1;
                loadData();
            }
        });

        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                DangerMod danger = mDataAdapter.getDataList().get(i);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_INDEX", 4);
                bundle.putInt("DANGER_ID", danger.id);
                intent.putExtra("DATA", bundle);

                mListener.onFragmentInteraction(Uri.parse("ACTION://DETAIL"), intent);
            }
        });

        // 加载数据
        mRecycler.refresh();
    }

    // 加载数据
    private void loadData() {
        // Query parameters for the request; "page" is always sent, filters only when present.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));

        // Filters apply only when the transmitted bundle has TAB_INDEX 4. Each bundle key is
        // copied under its request name only if it exists, so unset filters are left out rather
        // than sent empty. For example, CITY_CODE becomes city_value and STATUS becomes effective.
        if (mDataListener != null) {
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("TAB_INDEX")) {
                    if (bundle.getInt("TAB_INDEX") == 4) {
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

                        if (bundle.containsKey("EDN")) {
                            map.put("end", bundle.getString("EDN"));
                        }

                        if (bundle.containsKey("OPERATE")) {
                            map.put("operate", bundle.getString("OPERATE"));
                        }

                        if (bundle.containsKey("STATUS")) {
                            map.put("effective", bundle.getString("STATUS"));
                        }

                        if (bundle.containsKey("DIRECTION")) {
                            map.put("ios", bundle.getString("DIRECTION"));
                        }
                    }
                }
            }
        }

        // This runs asynchronously. Only HTTP 200 is parsed. Any other code, or a failed call,
        // shows a toast and ends the load, stepping the page back.
        Gateway.getInstance().getRecordList(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // Only HTTP 200 reaches parsing; any other code falls to the else branch below.
                if (response.code() == 200) {
                    // Set once the page is in the list; a bad data_total then keeps it.
                    boolean added = false;

                    try {
                        ArrayList<DangerMod> dataList = new ArrayList<>();

                        // The body must be a JSON object with an int errcode; a nonzero errcode
                        // shows errmsg, steps the page back and ends the refresh with zero items.
                        JSONObject result = new JSONObject(response.body());
                        int errcode = result.getInt("errcode");
                        if (errcode != 0) {
                            String errmsg = result.getString("errmsg");
                            ToastUtils.showShort(errmsg);
                            mPage--;
                            mRecycler.refreshComplete(0);
                        } else {
                            // Each row needs all seven fields; one missing field throws
                            // JSONException before addAll, so the whole page is dropped and the
                            // failure path runs.
                            JSONArray dataArr = result.getJSONArray("data");

                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject ob = dataArr.getJSONObject(i);

                                DangerMod it = new DangerMod();

                                it.id = ob.getInt("id");
                                it.name = ob.getString("name");
                                it.idcard = ob.getString("id_card");
                                it.mobile = ob.getString("mobile");
                                it.buildingName = ob.getString("building_name");
                                it.deptName = ob.getString("dept_name");

                                it.createAt = ob.getString("create_at");
                                // Swaps the 'T' separator in the timestamp for a space; an empty
                                // string is left as it is.
                                if (it.createAt.length() > 0) {
                                    it.createAt = it.createAt.replace("T", " ");
                                }

                                dataList.add(it);
                            }

                            // added flips right after the rows go in, so a later failure reading
                            // data_total keeps the page and does not end the refresh a second
                            // time.
                            mDataAdapter.addAll(dataList);
                            added = true;
                            // Reports how many rows this page returned; an empty page reports 0.
                            mRecycler.refreshComplete(dataArr.length());

                            // 获取当前记录总数
                            Message msg = Message.obtain();
                            // Read after the rows are added; a missing data_total throws into the
                            // catch with added already true.
                            msg.obj = result.getInt("data_total");
                            msg.what = 0;
                            mHandler.sendMessage(msg);

                            // 延时隐藏头部
                            new Handler().postDelayed(new Runnable() {
                                @Override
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
                        // Rolls back only when no rows were added, so the page counter matches
                        // what the list holds.
                        if (!added) {
                            mPage--;
                            mRecycler.refreshComplete(0);
                        }
                    }
                } else {
                    // Same rollback as an errcode failure: toast, step the page back, end the
                    // refresh with zero items.
                    ToastUtils.showShort("数据返回异常，请重试。");
                    mPage--;
                    mRecycler.refreshComplete(0);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure; skipped once the view is gone, otherwise rolled
                // back like a bad response.
                if (getView() == null) return;
                ToastUtils.showShort("请求数据错误，请重试。");
                mPage--;
                mRecycler.refreshComplete(0);
            }
        });
    }
}
