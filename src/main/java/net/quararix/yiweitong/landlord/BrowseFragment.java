/*
 * Shows a paged tenant list in a pull-to-refresh recycler and sends a tenant's detail request to
 * the host activity. init wires the refresh, load-more and item-click listeners, then starts the
 * first refresh. Each refresh or load-more calls loadData, which sends mPage and the optional
 * filter to the gateway and appends the parsed rows. mPage, mRequest and mFilter are shared
 * between those listeners, the button handlers and the asynchronous callbacks. A Handler writes
 * the record total into the header and hides the header five seconds after each successful page.
 */
package net.quararix.yiweitong.landlord;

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
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import net.quararix.yiweitong.adapter.TenantDataAdapter;
import net.quararix.yiweitong.data.TenantMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The host activity must implement BaseFragment.OnFragmentInteractionListener; onAttach enforces
 * this, and item clicks report through it.
 */
public class BrowseFragment extends Fragment {
    private static final String TAG = "BrowseFragment";
    private Unbinder mUnbinder;

    @BindView(R.id.recycler)
    LRecyclerView mRecycler;
    /**
     * Bound together with their click handlers goD30 and goRec; whichever button is active gets
     * the darker colour.
     */
    @BindView(R.id.d30) Button btnD30;
    @BindView(R.id.rec) Button btnRec;

    /**
     * Header text view taken from RecyclerViewUtils; it shows the record total and is hidden five
     * seconds after each loaded page.
     */
    TextView mHeader;
    private TenantDataAdapter mDataAdapter;
    private LRecyclerViewAdapter mViewAdapter;
    RecyclerViewUtils mViewUtil;

    /**
     * Set in onAttach and cleared in onDetach; item clicks pass the detail request through it.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * 1-based page number sent to the server. Refresh resets it to 1 and load-more increments it
     * before each request; a failed request takes it back by one.
     */
    private int mPage = 1;
    /**
     * When true, loadData adds "dc" to the query; goD30 sets it and goRec clears it, and each then
     * refreshes.
     */
    private boolean mFilter = false;
    /** Counts the requests sent; only the answer to the latest one is used. */
    private int mRequest = 0;
    public BrowseFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment BrowseFragment.
     */
    public static BrowseFragment newInstance() {
        BrowseFragment fragment = new BrowseFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landlord_browse, container, false);
        // Binding must happen before init, which uses mRecycler; the returned Unbinder is released
        // in onDestroyView.
        mUnbinder = ButterKnife.bind(this,view);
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
        // Fails at attach time with a RuntimeException if the host cannot receive the detail
        // requests sent on item clicks.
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
        // mUnbinder stays null if onCreateView never ran; unbind nulls the bound views and removes
        // their click listeners.
        if(mUnbinder != null){
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Builds the adapter and the RecyclerViewUtils wrapper, which supplies the header and the
     * LRecyclerViewAdapter, then registers the three listeners; the closing refresh() triggers the
     * first load.
     */
    private void init(){
        mDataAdapter = new TenantDataAdapter(getActivity());
        mViewUtil = new RecyclerViewUtils (getActivity(),mRecycler,mDataAdapter);
        mHeader = mViewUtil.getHeader();
        mViewAdapter = mViewUtil.getLRecyclerViewAdapter();

        mViewUtil.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the old rows and resetting to page 1 makes the reply replace the list
                // instead of extending it.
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
                // Incremented before the request runs; a failed request rolls it back, so the same
                // page is asked for again.
                mPage ++ ;
                loadData();
            }
        });

        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's data list directly.
                TenantMod tenant = mDataAdapter.getDataList().get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The detail target receives only the tenant id, inside a bundle stored under
                // "DATA"; the action URI tells the host what to open.
                bundle.putInt("TENANT_ID",tenant.id);
                intent.putExtra("DATA",bundle);
                mListener.onFragmentInteraction(Uri.parse("ACTION://DETAIL"),intent);
            }
        });

        // Runs the refresh listener above, so page 1 is fetched as soon as the view is built.
        mRecycler.refresh();
    }

    /**
     * Fetches the page held in mPage and appends it to the adapter. Any non-200 status, parse
     * error or network failure shows a toast, leaves the list unchanged and ends the refresh or
     * load-more. An answer to a request sent before the latest one is dropped.
     */
    private void loadData(){
        // Incrementing before the send tags this call. For example, a refresh sent as request 3
        // followed by a filter tap sent as request 4 means the reply to 3 is ignored.
        final int request = ++mRequest;
        Map<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(mPage));
        if(mFilter){
            map.put("dc",String.valueOf(30));
        }
        Gateway.getInstance().getTenantListV2(map)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        // A later refresh, filter or load-more has replaced this request.
                        if (request != mRequest) return;
                        if(response.code() == 200){
                            // Set once the rows are added: a later parse error keeps them.
                            boolean added = false;
                            try {
                                ArrayList<TenantMod> dataList = new ArrayList<>();
                                JSONObject result = new JSONObject(response.body());
                                String dataStr = result.getString("data");
                                // The rows are read from the "data" field as text and then parsed
                                // again as an array.
                                JSONArray dataArr = new JSONArray(dataStr);
                                // A row without id, name, mobile or checked throws, as does a
                                // non-numeric id or checked, so the whole page is dropped before
                                // anything is added.
                                for(int i=0;i<dataArr.length();i++){
                                    JSONObject item = dataArr.getJSONObject(i);
                                    TenantMod tenant = new TenantMod();
                                    tenant.id = item.getInt("id");
                                    tenant.name = item.getString("name");
                                    tenant.mobile = item.getString("mobile");
                                    tenant.checked = item.getInt("checked");
                                    dataList.add(tenant);
                                }
                                mDataAdapter.addAll(dataList);
                                // Ends the refresh or load-more, passing the number of rows
                                // received.
                                mRecycler.refreshComplete(dataArr.length());
                                added = true;

                                Message msg = Message.obtain();
                                // Reads the total from "data_total". If that field is missing, the
                                // rows stay and mPage is kept, but the header count and the
                                // delayed hide are skipped.
                                msg.obj = result.getInt("data_total");
                                msg.what = 0;
                                mHandler.sendMessage(msg);

                                // The new Handler posts message 2 after 5000 ms, so the header
                                // disappears five seconds after every successful page, load-more
                                // pages included.
                                final Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        msg.what = 2;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                handler.postDelayed(runnable,5000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("数据解析出错，请重试。");
                                if (!added) {
                                    // After a failed refresh this leaves mPage at 0, so the next
                                    // load-more asks for page 1 again.
                                    mPage--;
                                    mRecycler.refreshComplete(0);
                                }
                            }
                        }else{
                            ToastUtils.showShort("请求返回异常，请重试。");
                            mPage--;
                            mRecycler.refreshComplete(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (getView() == null) return;
                        if (request != mRequest) return;
                        ToastUtils.showShort("请求数据出错，请重试。");
                        mPage--;
                        mRecycler.refreshComplete(0);
                    }
                });
    }

    /**
     * Uses the looper of the thread that constructs the fragment. Message 0 carries the total in
     * obj and writes it into the header, message 2 hides the header, and other codes are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(mHeader != null){
                        // %d works because the only sender of code 0 boxes an int from getInt.
                        mHeader.setText(String.format("共 %d 条记录",msg.obj));
                    }
                    break;
                case 2:
                    // The next refresh shows the header again.
                    mViewUtil.setHeaderVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Marks this button active, turns the filter on and refreshes, so page 1 is fetched again with
     * "dc". The refresh also raises mRequest, so any reply still pending is dropped.
     */
    @OnClick(R.id.d30)
    public void goD30(View view){
        mFilter = true;
        btnD30.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnRec.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mRecycler.refresh();
    }

    @OnClick(R.id.rec)
    public void goRec(View view){
        // Same as goD30 with the filter off and the colours swapped.
        mFilter = false;
        btnD30.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnRec.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mRecycler.refresh();
    }
}
