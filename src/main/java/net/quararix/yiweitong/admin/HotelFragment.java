/*
 * Shows a paged hotel list in a pull-to-refresh recycler and fetches each page through the
 * gateway's hotel-list call. init() registers the refresh, load-more and click callbacks and
 * starts the first refresh. Refresh and reload() clear the rows and reset mPage to 1, load-more
 * raises mPage, and all of them end in loadData(). loadData() sends the page number, plus keyword
 * and area filters when the host's transmitted Bundle has TAB_INDEX 2. The asynchronous callback
 * appends parsed rows, reports the row count to the recycler, and posts messages to mHandler that
 * set the header total and hide the header five seconds later, while its error branches step mPage
 * back.
 */
package net.quararix.yiweitong.admin;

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
import net.quararix.yiweitong.adapter.HotelDataAdapter;
import net.quararix.yiweitong.data.HotelMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This fragment includes a simple recycler view that displays a
 * list of hotels.
 */
public class HotelFragment extends Fragment {

    private static final String TAG = HotelFragment.class.getSimpleName();

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView; the network callbacks
     * touch it only after checking getView().
     */
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    /**
     * Header text view taken from mViewUtil in init(); message 0 on mHandler writes the record
     * total into it.
     */
    TextView mHeader;

    /**
     * Holds the recycler setup: it supplies the header and the wrapping LRecyclerViewAdapter, and
     * it registers the refresh, load-more and click listeners.
     */
    RecyclerViewUtils mViewUtil;
    private HotelDataAdapter mDataAdapter;
    /**
     * Wraps mDataAdapter for the recycler, so clearing rows must be followed by notifying this
     * wrapper before the list redraws.
     */
    private LRecyclerViewAdapter mViewAdapter;

    private Unbinder mUnbinder;

    /**
     * One-based page number sent with each request. Refresh and reload() set it to 1, load-more
     * raises it before loading, and each error branch lowers it again: after page 3 loads,
     * load-more asks for 4, a failure returns it to 3, and the next load-more asks for 4 again.
     */
    private int mPage = 1;

    /**
     * Both host callbacks are set in onAttach and cleared in onDetach; reload() treats a non-null
     * mListener as its attached check, and mDataListener supplies the filter data read by
     * loadData().
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataListener;

    /**
     * Single fragment shared by newInstance() and getInstance(); it stays until destroyInstance()
     * clears it.
     */
    private static HotelFragment instance;

    /**
     * Returns the shared instance of this fragment, creating it if needed.
     */
    public static HotelFragment newInstance() {
        // This returns the same object as getInstance(). Both keep one shared fragment until
        // destroyInstance() is called, so repeated calls never create a second list.
        if (instance == null) {
            HotelFragment fragment = new HotelFragment();
            // No arguments are stored; the fragment reads its filters from the host each time
            // loadData() runs.
            fragment.setArguments(null);

            instance = fragment;
        }
        return instance;
    }

    /**
     * Returns the shared instance of this fragment, creating it if needed.
     */
    public static HotelFragment getInstance() {
        // Same lazy creation as newInstance(), so whichever is called first creates the shared
        // object.
        if (instance == null) {
            HotelFragment fragment = new HotelFragment();
            fragment.setArguments(null);

            instance = fragment;
        }
        return instance;
    }

    /**
     * Drops the shared instance of this fragment.
     */
    public static void destroyInstance() {
        // Only the static reference is cleared; a fragment already added to a manager keeps
        // running, and the next newInstance() or getInstance() builds a new one.
        instance = null;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HotelFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 绑定布局
        View view = inflater.inflate(R.layout.fragment_admin_hotel, container, false);
        // Binding comes before init() because init() hands mRecycler to RecyclerViewUtils.
        mUnbinder = ButterKnife.bind(this, view);

        // Runs on every view creation, so a recreated view gets fresh adapters and loads page 1
        // again.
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

        // The host must implement both interfaces or attaching throws, so both listeners are
        // non-null whenever the fragment is attached.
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
        // After detach, reload() does nothing and loadData() sends only the page number.
        mListener = null;
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateView never ran, in which case there is nothing to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    public void reload() {
        // Skipped while detached, since mListener is null then.
        if (mListener != null) {
            // 数据初始化
            mDataAdapter.clear();
            // The wrapper must be told that the rows were cleared, or stale rows stay on screen
            // until the next page arrives.
            mViewAdapter.notifyDataSetChanged();
            // An earlier delayed message 2 may have hidden the header; showing it again lets the
            // new total appear.
            mViewUtil.setHeaderVisibility(View.VISIBLE);

            // 加载数据
            mPage = 1;
            loadData();
        }
    }

    private void init() {
        // 初始化RecyclerView
        mDataAdapter = new HotelDataAdapter(getActivity());
        mViewUtil = new RecyclerViewUtils(getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        // 设置刷新回调
        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 数据初始化
                mDataAdapter.clear();
                mViewAdapter.notifyDataSetChanged();
                mViewUtil.setHeaderVisibility(View.VISIBLE);
                // 加载数据
                mPage = 1;
                // Same reset as reload(), run by the list's pull-to-refresh without checking
                // mListener.
                loadData();
            }
        });

        // 设置加载更多回调
        mViewUtil.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before loading so that loadData() asks for the next page; the response
                // callback lowers it again if that page fails.
                mPage++;
                loadData();
            }
        });

        // 设置点击回调
        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final HotelMod hotel = mDataAdapter.getDataList().get(position);
            }
        });
        // Triggers the refresh path so that page 1 loads as soon as the view is set up.
        mRecycler.refresh();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Message 0 carries
     * the record total in obj and writes it into the header, message 2 hides the header, and other
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 修改头部
                    if (mHeader != null) {
                        // msg.obj is the boxed data_total, so %d formats it directly: a total of
                        // 37 puts 37 into the header text.
                        mHeader.setText(String.format("共 %d 条记录", msg.obj));
                    }
                    break;

                case 2:
                    // 延迟后隐藏头部
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the query map for the current page and filters, then calls the gateway
     * asynchronously; results and errors are handled entirely in the callback.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // Sent as text, so mPage 2 becomes the string 2.
        map.put("page", String.valueOf(mPage));
        if (mDataListener != null) {
            // The host returns its current data object, cast here to Intent; the filters sit in a
            // Bundle under the DATA extra.
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null) {
                    // Filters are used only when the Bundle's TAB_INDEX is 2; otherwise the
                    // request carries just the page. Each filter is copied only if its key is
                    // present, so an absent key leaves that parameter out of the request.
                    if (bundle.containsKey("TAB_INDEX") && bundle.getInt("TAB_INDEX") == 2) {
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

        // Retrofit runs the call off the main thread and, on Android, delivers onResponse and
        // onFailure on the main thread, which lets the callbacks update views.
        Gateway.getInstance()
                .getHotelList(map)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        // Only HTTP 200 bodies are parsed. Any other status shows a generic toast,
                        // leaves the list unchanged and ends the load with the page stepped back.
                        if (response.code() == 200) {
                            // Set once the page is in the list; a bad data_total then keeps it.
                            boolean added = false;
                            try {
                                ArrayList<HotelMod> dataList = new ArrayList<>();

                                JSONObject result = new JSONObject(response.body());
                                // Zero errcode means success; any other value comes with an errmsg
                                // that is shown as a toast.
                                int errcode = result.getInt("errcode");
                                if (errcode != 0) {
                                    String errmsg = result.getString("errmsg");
                                    ToastUtils.showShort(errmsg);
                                    mPage--;
                                    // Ends the refresh or load-more indicator while reporting no
                                    // new rows.
                                    mRecycler.refreshComplete(0);
                                } else {
                                    JSONArray dataArr = result.getJSONArray("data");

                                    // Every row must have ID, Name, Phone and Addr; a missing or
                                    // mistyped field throws before addAll, so none of that page's
                                    // rows are added.
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject ob = dataArr.getJSONObject(i);
                                        HotelMod it = new HotelMod();
                                        it.id = ob.getInt("ID");
                                        it.name = ob.getString("Name");
                                        it.phone = ob.getString("Phone");
                                        it.address = ob.getString("Addr");

                                        dataList.add(it);
                                    }
                                    // Rows are appended after those already shown; a refresh has
                                    // already cleared the adapter, so page 1 starts an empty list.
                                    mDataAdapter.addAll(dataList);
                                    added = true;
                                    // Reports how many rows this page brought, for example 10 when
                                    // ten rows came back.
                                    mRecycler.refreshComplete(dataArr.length());

                                    // 修改头部
                                    Message msg = Message.obtain();
                                    // getInt throws if data_total is missing or not a number; by
                                    // then added is true, so the catch keeps the page that is
                                    // already shown.
                                    msg.obj = result.getInt("data_total");
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);

                                    // 延迟后隐藏头部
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
                                // If the failure came before the rows were added, the page is
                                // stepped back and the indicator closed; otherwise refreshComplete
                                // has already run and the page is kept.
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
                        // A response that arrives after the view is gone is dropped without
                        // changing the page or the list.
                        if (getView() == null) return;
                        ToastUtils.showShort("请求数据错误，请重试。");
                        // The request never completed, so the next load-more asks for the same
                        // page again.
                        mPage--;
                        mRecycler.refreshComplete(0);
                    }
                });
    }
}
