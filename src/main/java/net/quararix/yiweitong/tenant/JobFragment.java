/*
 * Shows a paged, pull-to-refresh list of job entries fetched from the gateway, with a header that
 * briefly shows the total record count. init attaches refresh, load-more and item-click listeners
 * to the list through RecyclerViewUtils, then starts a refresh. A refresh clears the adapter,
 * resets mPage to 1 and calls loadData, and load-more raises mPage and calls loadData again.
 * loadData sends the page number, plus search and region filters when the host activity passes a
 * matching bundle, and turns the JSON reply into JobMod rows appended to the adapter. mPage is the
 * state shared by the listeners and the request callback, mHandler carries the count and the
 * delayed header hide back to the views, and one static instance is reused until destroyInstance
 * clears it.
 */
package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.content.Intent;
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
import net.quararix.yiweitong.adapter.JobDataAdapter;
import net.quararix.yiweitong.data.JobMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobFragment extends Fragment {
    private static final String TAG = "JobFragment";

    /**
     * Single shared instance handed out by newInstance and getInstance; it stays set until
     * destroyInstance clears it.
     */
    private static JobFragment instance;

    /**
     * Set from the host activity in onAttach; reload treats a non-null value as its sign that the
     * fragment is attached.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Supplies the Intent whose DATA bundle carries the list filters read in loadData.
     */
    private BaseFragment.OnDataTransmissionListener mDataListener;

    private Unbinder mUnbinder;
    /**
     * Taken from RecyclerViewUtils in init rather than bound by ButterKnife.
     */
    TextView mHeader;

    RecyclerViewUtils mViewUtil;
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    private LRecyclerViewAdapter mViewAdapter;
    private JobDataAdapter mDataAdapter;

    /**
     * Page number sent as the page parameter, starting at 1. Refresh and reload reset it to 1, and
     * load-more raises it. Example: on page 3 a load-more asks for page 4, and if that request
     * fails the callback sets it back to 3.
     */
    private int mPage = 1;
    //头部计数器
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the total count in obj and writes it into the header. what 2 hides
            // the header and is sent five seconds after each successful load.
            switch (msg.what) {
                case 0:
                    if (mHeader != null) {
                        // %d needs an integer in obj, and loadData puts the data_total value
                        // there; with 42 the header reads 共 42 条记录.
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

    public JobFragment() {}

    /**
     * Returns the cached instance when there is one, so later calls never create a second fragment
     * until destroyInstance runs.
     */
    public static JobFragment newInstance() {
        if (instance == null) {
            JobFragment fragment = new JobFragment();
            // No arguments are set, because the filters are read from the host activity at load
            // time, not from a Bundle.
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    public static JobFragment getInstance() {
        if (instance == null)
            instance = newInstance();
        return instance;
    }

    /**
     * Only drops the static reference, so the next newInstance or getInstance builds a fresh
     * fragment.
     */
    public static void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler, container, false);
        // Binding must come before init, because init hands mRecycler to RecyclerViewUtils and
        // calls refresh on it.
        mUnbinder = ButterKnife.bind(this, view);

        // init ends by starting a refresh, so each newly created view starts its own load.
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

    /**
     * The host must implement both listener interfaces; a host lacking either one makes attach
     * fail with a RuntimeException.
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
        // reload checks mListener, so a detached fragment does not reload; neither listener keeps
        // the old activity.
        mListener = null;
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // Null when no view was ever created.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Repeats the reset done by the refresh listener in init: it clears the rows, shows the header
     * again and goes back to page 1. It needs init to have run, because it uses mDataAdapter,
     * mViewAdapter and mViewUtil.
     */
    public void reload() {
        if (mListener != null) {
            mDataAdapter.clear();
            mViewAdapter.notifyDataSetChanged();
            // Brings back the header that the delayed what-2 message hid.
            mViewUtil.setHeaderVisibility(View.VISIBLE);
            mPage = 1;
            loadData();
        }
    }

    private void init() {
        mDataAdapter = new JobDataAdapter(getActivity());
        // mHeader and mViewAdapter are read from this helper below, so they can only be taken
        // after it is built.
        mViewUtil = new RecyclerViewUtils(getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes page 1 replace the list instead of being appended to the
                // old rows.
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
                // A failed request takes the page number back, so a retry asks for the same page.
                mPage += 1;
                loadData();
            }
        });
        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JobMod item = mDataAdapter.getDataList().get(position);
            }
        });
        // Starts the first load through the refresh listener set above.
        mRecycler.refresh();
    }

    /**
     * Builds the query and enqueues an asynchronous request. The reply is applied in the Retrofit
     * callback, which appends rows to whatever the adapter already holds.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));

        // Filters are added only when the host passes an Intent whose DATA bundle has TAB_INDEX
        // equal to 6; otherwise only page is sent. Each filter is copied only if its key is
        // present, so a missing key is left out of the request instead of being sent empty.
        if (mDataListener != null) {
            // The host's dataTransmission result is cast to Intent, so a host returning another
            // type fails here with ClassCastException.
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null) {
                    if (bundle.containsKey("TAB_INDEX") && bundle.getInt("TAB_INDEX") == 6) {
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
                    }
                }
            }
        }

        Gateway.getInstance().getJobList(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        // Each error path ends the refresh or load and takes the page number back,
                        // unless the page's rows were already added.
                        boolean added = false;
                        // Only HTTP 200 is parsed; any other status counts as a failed page.
                        if (response.code() == 200) {
                            try {
                                ArrayList<JobMod> dataList = new ArrayList<>();
                                JSONObject result = new JSONObject(
                                        response.body());
                                int errcode = result.getInt("errcode");
                                // errcode 0 means success; any other value shows the server's
                                // errmsg as a toast.
                                if (errcode == 0) {
                                    JSONArray dataArr = result
                                            .getJSONArray("data");
                                    // Each item needs all six keys. A missing key throws
                                    // JSONException before addAll, and because rows are first
                                    // collected in dataList, none of this page's rows are added.
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject item = dataArr.getJSONObject(i);
                                        JobMod job = new JobMod();
                                        job.id = item.getInt("id");
                                        job.name = item.getString("contacts");
                                        job.categoryName = item.getString("category_name");
                                        job.categoryCode = item.getInt("category_id");
                                        job.intro = item.getString("intro");
                                        job.mobile = item.getString("mobile");

                                        dataList.add(job);
                                    }
                                    mDataAdapter.addAll(dataList);

                                    // Ends the refresh or load-more state, passing how many rows
                                    // this page brought.
                                    mRecycler.refreshComplete(dataArr.length());
                                    added = true;

                                    Message msg = Message.obtain();
                                    // data_total is read after the rows were added. If it is
                                    // missing, the JSONException leaves mPage alone: page 2's rows
                                    // stay, and the next load-more asks for page 3.
                                    msg.obj = result.getInt("data_total");
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);

                                    // Hides the header five seconds later. A refresh within that
                                    // time shows the header again, but this older message still
                                    // hides it when it fires.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = Message.obtain();
                                            msg.what = 2;
                                            mHandler.sendMessage(msg);
                                        }
                                    }, 5000);
                                } else {
                                    String errmsg = result.getString("errmsg");
                                    ToastUtils.showShort(errmsg);
                                    mPage--;
                                    mRecycler.refreshComplete(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("数据解析异常，请重试。");
                                if (!added) {
                                    mPage--;
                                    mRecycler.refreshComplete(0);
                                }
                            }
                        } else {
                            ToastUtils.showShort("数据返回异常，请重试。");
                            mPage--;
                            mRecycler.refreshComplete(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (getView() == null) return;
                        ToastUtils.showShort("请求数据错误，请重试。");
                        mPage--;
                        mRecycler.refreshComplete(0);
                    }
                });
    }
}
