/*
 * Shows a paged, pull-to-refresh list of records fetched from a remote gateway, with a header line
 * giving the total count. init() wires refresh, load-more and item-click handlers onto a
 * RecyclerViewUtils wrapper and starts a refresh; refresh and reload() clear the list, reset mPage
 * to 1 and call loadData(). loadData() sends the page number plus any filters the host activity
 * supplies, parses the JSON reply into RecordMod items and appends them to the adapter. It then
 * posts messages to mHandler to set the count header and to hide it five seconds later. mPage is
 * shared by all these paths: load-more raises it before a request and every failure path lowers it
 * again.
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
import net.quararix.yiweitong.adapter.RecordDataAdapter;
import net.quararix.yiweitong.data.RecordMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged list of records for tab index 1. The host activity must implement both BaseFragment
 * listener interfaces, and one shared instance is kept in a static field until destroyInstance()
 * clears it.
 */
public class RecordFragment extends Fragment {
    private static final String TAG = "RecordFragment";
    /**
     * Shared instance returned by both factory methods; it is created only when null, so callers
     * get the same fragment object until destroyInstance() runs.
     */
    private static RecordFragment instance = null;
    /**
     * One-based page number sent as "page"; set to 1 by refresh and reload(), raised by load-more
     * and lowered by each failure path.
     */
    private int mPage = 1;
    private Unbinder mUnbinder;
    /**
     * Owns the header view, the wrapping LRecyclerViewAdapter and the listener hookup; it is built
     * in init(), so it is null before the first onCreateView.
     */
    RecyclerViewUtils mViewUtil;
    // 数据内容适配器，不包括头和尾
    private RecordDataAdapter mDataAdapter;
    // 带头和尾的适配器，用于连接 LRecyclerView 使用
    private LRecyclerViewAdapter mViewAdapter;
    // 监听 Fragment 与 Activity 的关联
    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataListener;
    /**
     * Header taken from mViewUtil; its text is set only through mHandler message 0x00.
     */
    TextView mHeader;
    // 匹配查询返回的结果
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    public RecordFragment() {
    }

    public static RecordFragment newInstance() {
        if (instance == null) {
            RecordFragment fragment = new RecordFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    /**
     * Behaves exactly like newInstance(): lazily creates the shared instance with null arguments
     * and returns it.
     */
    public static RecordFragment getInstance() {
        if (instance == null) {
            RecordFragment fragment = new RecordFragment();
            fragment.setArguments(null);
            instance = fragment;
        }
        return instance;
    }

    /**
     * Only drops the static reference; a fragment already attached is untouched, and the next
     * factory call builds a new one.
     */
    public static void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_record, container, false);
        // Binding must come before init(), because init() reads mRecycler, which ButterKnife fills
        // in from the inflated view.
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
        // Both interfaces are checked at attach time, so while attached mListener and
        // mDataListener are non-null; a host missing either one gets a RuntimeException.
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BaseFragment.OnFragmentInteractionListener");
        }
        if (context instanceof BaseFragment.OnDataTransmissionListener) {
            mDataListener = (BaseFragment.OnDataTransmissionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BaseFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Both listeners are cleared here, so the detached fragment keeps no reference to the
        // old activity.
        super.onDetach();
        mListener = null;
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // mUnbinder is set only in onCreateView, so it stays null if no view was ever created.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Skipped while detached, when mListener is null. Otherwise it repeats the refresh listener's
     * reset steps but calls loadData() directly; it needs init() to have run, since it uses the
     * adapters built there.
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
        mDataAdapter = new  RecordDataAdapter(getActivity());
        // The wrapper takes the content adapter and supplies the header and the wrapping adapter,
        // so notifying mViewAdapter redraws both the rows and the header.
        mViewUtil = new RecyclerViewUtils(getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();
        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes page 1 replace the list instead of appending to it; the
                // header is shown again because an earlier 0x02 message may have hidden it.
                mDataAdapter.clear();
                mViewAdapter.notifyDataSetChanged();
                mViewUtil.setHeaderVisibility(View.VISIBLE);
                mPage = 1;
                loadData(); // 刷新数据
            }
        });
        mViewUtil.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mPage is raised before the request, and a failed or error response lowers it
                // again, so the next load-more asks for the page that failed once more.
                mPage += 1;
                loadData(); // 加载更多数据
            }
        });
        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecordMod record = mDataAdapter.getDataList().get(position);
                // 进入详情界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_INDEX", 1);
                bundle.putInt("RECORD_ID", record.id);
                intent.putExtra("DATA", bundle);
                mListener.onFragmentInteraction(Uri.parse("ACTION://DETAIL"), intent);
            }
        });
        // Starts the first load as soon as the view is built, so the list fills without a user
        // pull.
        mRecycler.refresh();
    }

    private void loadData() {
        // The map always holds "page"; filter entries are added only when the host's bundle has
        // the matching key.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        if (mDataListener != null) {
            // Filters are fetched from the host on every request, so a changed search applies to
            // the next refresh or load-more. They are used only when the bundle's TAB_INDEX is 1;
            // for example {TAB_INDEX:1, KEYWORD:"abc"} on page 2 gives {page:"2", keyword:"abc"},
            // while a bundle for another tab sends just the page.
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null && bundle.containsKey("TAB_INDEX") && bundle.getInt("TAB_INDEX") == 1) {
                    if (bundle.containsKey("KEYWORD")) {
                        map.put("keyword", bundle.getString("KEYWORD"));
                    }
                    // Region codes go to the *_value parameters and their display names to *_text;
                    // later, STATUS is sent as "effective" and DIRECTION as "ios".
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
                    // The end bound is read from bundle key EDN and sent as "end".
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
        // Asynchronous call; the fragment may be gone when a callback arrives, which is why both
        // callbacks check getView().
        Gateway.getInstance().getRecordList(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // Any status other than 200 shows a toast and ends the load with
                // refreshComplete(0), stepping the page back, as the errcode, parse error and
                // failure paths do.
                if (response.code() == 200) {
                    // Set once the page is in the list; a bad data_total then keeps it.
                    boolean added = false;
                    try {
                        ArrayList<RecordMod> dataList = new ArrayList<>();
                        JSONObject result = new JSONObject(response.body());
                        // The body must be a JSON object with an integer errcode; a non-zero value
                        // is a server-side failure whose errmsg is shown to the user.
                        int errcode = result.getInt("errcode");
                        if (errcode != 0) {
                            String errmsg = result.getString("errmsg");
                            ToastUtils.showShort(errmsg);
                            mPage--;
                            mRecycler.refreshComplete(0);
                        } else {
                            JSONArray dataArr = result.getJSONArray("data");
                            // Each element needs all seven fields; a missing one throws
                            // JSONException, so a single bad element drops the whole page before
                            // anything is added.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject ob = dataArr.getJSONObject(i);
                                RecordMod it = new RecordMod();
                                it.id = ob.getInt("id");    // ID
                                it.name = ob.getString("name");
                                it.idcard = ob.getString("id_card");    // 身份证号
                                it.mobile = ob.getString("mobile");    // 手机号码
                                it.buildingName = ob.getString("building_name");
                                it.deptName = ob.getString("dept_name");
                                it.createAt = ob.getString("create_at");
                                // Every "T" in the timestamp becomes a space, so a value shaped
                                // like dateTtime reads as date time.
                                if (it.createAt.length() > 0) {
                                    it.createAt = it.createAt.replace("T", " ");
                                }
                                dataList.add(it);
                            }
                            mDataAdapter.addAll(dataList);
                            added = true;
                            // Passes the number of items parsed; the failure paths pass 0 instead.
                            mRecycler.refreshComplete(dataArr.length());   //根据请求结果的条数调用refreshComplete
                            Message msg = Message.obtain();
                            // data_total is read after the page is added; if it is missing, the
                            // catch block sees added as true and keeps the page and mPage, but the
                            // count header is not updated and no hide is scheduled.
                            msg.obj = result.getInt("data_total");
                            msg.what = 0x00;
                            mHandler.sendMessage(msg);

                            // 显示成功以后，5秒后隐藏记录数头部
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = Message.obtain();
                                    msg.what = 0x02;
                                    mHandler.sendMessage(msg);
                                }
                            }, 5000);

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

    /**
     * Runs handleMessage on the thread that created the fragment. Message 0x00 writes the total,
     * e.g. obj 42 gives "共 42 条记录"; 0x02 hides the header; other codes do nothing here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x00:
                    if (mHeader != null) {
                        mHeader.setText(String.format("共 %d 条记录", msg.obj));
                    }
                    break;
                case 0x02:
                    // mViewUtil is not null-checked here; it is set in init(), which runs before
                    // any load can post this message.
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
