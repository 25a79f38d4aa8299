/*
 * Lists notices page by page. init builds the data adapter and the recycler helper, wires the
 * refresh, load-more and item-click listeners, then triggers the first refresh. Refresh clears the
 * rows and resets mPage to 1, load-more advances it, and both call loadData, which requests that
 * page from the gateway and appends the parsed rows when the reply succeeds. A header shows the
 * server's total count and is hidden through mHandler 5 seconds after each successful page.
 * Tapping a row hands its id to the host activity as a NOTICE_DETAIL request.
 */
package net.quararix.yiweitong.tenant;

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
import net.quararix.yiweitong.adapter.NoticeDataAdapter;
import net.quararix.yiweitong.data.NoticeMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通知公告列表，分页加载；点击一条公告打开公告详情
 */
public class NoticeFragment extends Fragment {
    private BaseFragment.OnFragmentInteractionListener mListener;

    private Unbinder mUnbinder;
    /**
     * The header text view belongs to the recycler helper and is filled with the total when
     * message 0 arrives.
     */
    TextView mHeader;

    RecyclerViewUtils mViewUtil;
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    private LRecyclerViewAdapter mViewAdapter;
    private NoticeDataAdapter mDataAdapter;

    /**
     * The 1-based page number sent to the server. It moves before each request and is stepped back
     * when the request fails, so the next load-more asks for the same page again.
     */
    private int mPage = 1;
    //头部计数器
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 writes the total into the header and message 2 hides the header; any other
            // code is ignored.
            switch (msg.what) {
                case 0:
                    if (mHeader != null) {
                        // msg.obj holds the boxed int from data_total; for example, 37 gives 共 37
                        // 条记录. The null check covers a message that arrives before init has set
                        // mHeader.
                        mHeader.setText(String.format("共 %d 条记录", msg.obj));
                    }
                    break;
                case 2:
                    // Sent 5 seconds after a page loads, so the count shows only briefly; a
                    // refresh turns the header back on.
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public NoticeFragment() {}

    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Must run after bind, because the helper is built around mRecycler.
        init();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    private void init() {
        mDataAdapter = new NoticeDataAdapter(getActivity());
        mViewUtil = new RecyclerViewUtils(getActivity(), mRecycler, mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are dropped before the first page is fetched again, so a refresh never
                // stacks old rows with new ones.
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
                // The page is incremented before the call. For example, with pages 1 and 2 loaded
                // this asks for page 3, and a failure sets mPage back to 2.
                mPage += 1;
                loadData();
            }
        });
        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the helper's listener and is looked up directly in the
                // adapter's data list.
                NoticeMod item = mDataAdapter.getDataList().get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Only the id travels to the host, stored as NOTICE_ID in a Bundle under the DATA
                // extra.
                bundle.putInt("NOTICE_ID", item.id);
                intent.putExtra("DATA", bundle);
                mListener.onFragmentInteraction(Uri.parse("ACTION://NOTICE_DETAIL"), intent);
            }
        });
        // Triggers the refresh listener above, which sets mPage to 1 and loads the first page.
        mRecycler.refresh();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // Only the page number is put into the request map.
        map.put("page", String.valueOf(mPage));

        Gateway.getInstance().getNoticeList(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        // Each error path ends the refresh or load and takes the page number back,
                        // unless the page's rows were already added.
                        boolean added = false;
                        if (response.code() == 200) {
                            try {
                                ArrayList<NoticeMod> dataList = new ArrayList<>();
                                JSONObject result = new JSONObject(
                                        response.body());
                                // The body must be a JSON object. An errcode of 0 means success,
                                // and any other value is reported with the server's errmsg.
                                int errcode = result.getInt("errcode");
                                if (errcode == 0) {
                                    JSONArray dataArr = result
                                            .getJSONArray("data");
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject item = dataArr.getJSONObject(i);
                                        NoticeMod notice = new NoticeMod();
                                        notice.id = item.getInt("id");
                                        notice.title = item.getString("title");
                                        notice.dt = item.getString("create_at");

                                        dataList.add(notice);
                                    }
                                    mDataAdapter.addAll(dataList);

                                    // Passes the number of rows on this page, for example 0 when
                                    // the page came back empty, and ends the refresh or load-more
                                    // spinner.
                                    mRecycler.refreshComplete(dataArr.length());
                                    added = true;

                                    Message msg = Message.obtain();
                                    // If data_total is missing, the JSONException is thrown here
                                    // after added has become true, so only the toast appears.
                                    msg.obj = result.getInt("data_total");
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);

                                    // Each successful page schedules its own hide message 5000 ms
                                    // later, so the count shows briefly after every load.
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
                                    // The server refused the page, so the number is stepped back
                                    // and the spinner is stopped with 0 rows.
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
                            // Any HTTP status other than 200 counts as a failure and gets the same
                            // page rollback.
                            ToastUtils.showShort("数据返回异常，请重试。");
                            mPage--;
                            mRecycler.refreshComplete(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network and conversion failures end up here. It returns early when the
                        // view is gone; otherwise it rolls back the page number and stops the
                        // spinner.
                        if (getView() == null) return;
                        ToastUtils.showShort("请求数据错误，请重试。");
                        mPage--;
                        mRecycler.refreshComplete(0);
                    }
                });
    }
}
