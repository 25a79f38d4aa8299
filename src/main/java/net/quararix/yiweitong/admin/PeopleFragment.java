/*
 * Shows a paged list of people in a pull-to-refresh recycler, loads each page through the
 * gateway's people-list call, and passes a tapped person's id to the host activity. init()
 * registers the refresh, load-more and click callbacks and starts the first refresh. Refresh and
 * reload() clear the rows and reset mPage to 1, load-more raises it, and all of them end in
 * loadData(). loadData() sends the page number, plus keyword, person-type and area filters when
 * the host's transmitted Bundle has TAB_INDEX 0. The response callback appends parsed rows,
 * updates the header total through mHandler and hides the header five seconds later, while its
 * error branches step mPage back.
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
import net.quararix.yiweitong.adapter.PeopleDataAdapter;
import net.quararix.yiweitong.data.PeopleMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This fragment includes a simple recycler view that displays a
 * list of people.
 */
public class PeopleFragment extends Fragment {

    private static final String TAG = PeopleFragment.class.getSimpleName();

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView; the network callbacks
     * use it only after checking getView().
     */
    @BindView(R.id.recycler)
    LRecyclerView mRecycler;

    /**
     * Header text view from mViewUtil; message 0 on mHandler writes the record total into it.
     */
    TextView mHeader;

    /**
     * Supplies the header and the wrapping adapter, and registers the refresh, load-more and click
     * listeners on the recycler.
     */
    RecyclerViewUtils mViewUtil;
    private PeopleDataAdapter mDataAdapter;
    /**
     * Recycler-facing wrapper around mDataAdapter; it must be notified after rows are cleared so
     * that the list redraws.
     */
    private LRecyclerViewAdapter mViewAdapter;

    private Unbinder mUnbinder;

    /**
     * One-based page number. It is reset to 1 on refresh and reload(), raised before each
     * load-more, and lowered on every error branch: a failed request for page 4 returns it to 3,
     * so the next load-more retries page 4.
     */
    private int mPage = 1;

    /**
     * Set in onAttach and cleared in onDetach. mListener receives the detail request on a tap and
     * doubles as reload()'s attached check; mDataListener supplies the filters.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataListener;

    /**
     * The shared fragment returned by both factory methods until destroyInstance() clears it.
     */
    private static PeopleFragment instance;

    /**
     * Returns the shared instance of this fragment, creating it if needed.
     */
    public static PeopleFragment newInstance() {
        // This returns the same object as getInstance(). Both keep one shared fragment until
        // destroyInstance() is called, so repeated calls never create a second list.
        if (instance == null) {
            PeopleFragment fragment = new PeopleFragment();
            // No arguments are stored; the filters come from the host each time a page loads.
            fragment.setArguments(null);

            instance = fragment;
        }
        return instance;
    }

    /**
     * Returns the shared instance of this fragment, creating it if needed.
     */
    public static PeopleFragment getInstance() {
        // Same lazy creation as newInstance(), so either call may create the shared object first.
        if (instance == null) {
            PeopleFragment fragment = new PeopleFragment();
            fragment.setArguments(null);

            instance = fragment;
        }
        return instance;
    }

    /**
     * Drops the shared instance of this fragment.
     */
    public static void destroyInstance() {
        // Clears only the static reference; the next factory call builds a fresh fragment, while
        // one already shown is left as it is.
        instance = null;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PeopleFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 绑定布局
        View view = inflater.inflate(R.layout.fragment_admin_people, container, false);
        // Binding must come first, because init() passes mRecycler to RecyclerViewUtils.
        mUnbinder = ButterKnife.bind(this, view);

        // Runs on each view creation, building new adapters and loading page 1 again.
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

        // Attaching throws unless the host implements both interfaces, so both listeners are set
        // whenever the fragment is attached.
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
        // With both cleared, reload() is skipped and loadData() sends only the page number.
        mListener = null;
        mDataListener = null;
    }

    @Override
    public void onDestroyView() {
        // Null if no view was ever created, so there is nothing to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    public void reload() {
        // Does nothing while detached, because mListener is null then.
        if (mListener != null) {
            // 数据初始化
            mDataAdapter.clear();
            // Without this notification the cleared rows would stay visible until new data
            // arrives.
            mViewAdapter.notifyDataSetChanged();
            // The header may have been hidden by an earlier delayed message 2; this shows it again
            // for the new total.
            mViewUtil.setHeaderVisibility(View.VISIBLE);

            // 加载数据
            mPage = 1;
            loadData();
        }
    }

    private void init() {
        // 初始化RecyclerView
        mDataAdapter = new PeopleDataAdapter(getActivity());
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
                // Same reset as reload(), driven by pull-to-refresh without checking mListener.
                loadData();
            }
        });

        // 设置加载更多回调
        mViewUtil.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised first so that loadData() requests the next page; an error in the callback
                // undoes it.
                mPage++;
                loadData();
            }
        });

        // 设置点击回调
        mViewUtil.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own list, so the tapped row maps to the
                // PeopleMod parsed for it.
                final PeopleMod person = mDataAdapter.getDataList().get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The request uses the same shape loadData() reads from the host: a Bundle under
                // the DATA extra with TAB_INDEX 0, here adding PEOPLE_ID.
                bundle.putInt("TAB_INDEX", 0);
                bundle.putString("PEOPLE_ID", person.id);
                intent.putExtra("DATA", bundle);

                mListener.onFragmentInteraction(Uri.parse("ACTION://DETAIL"), intent);
            }
        });
        // Starts the refresh path so that page 1 loads once the view is ready.
        mRecycler.refresh();
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. Message 0 puts the total
     * from obj into the header, message 2 hides the header, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 修改头部
                    if (mHeader != null) {
                        // obj holds the boxed data_total, so a total of 120 shows 120 in the
                        // header text.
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
     * Assembles the query for mPage and the host's filters and sends it asynchronously; every
     * outcome is handled in the callback.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        if (mDataListener != null) {
            // The host's data object is cast to Intent; filters are expected in a Bundle under the
            // DATA extra.
            Intent intent = (Intent) mDataListener.dataTransmission();
            if (intent != null && intent.hasExtra("DATA")) {
                Bundle bundle = intent.getBundleExtra("DATA");
                if (bundle != null) {
                    // Filters apply only when the Bundle's TAB_INDEX is 0; any other tab, or no
                    // TAB_INDEX, sends just the page.
                    if (bundle.containsKey("TAB_INDEX")) {
                        int tab = bundle.getInt("TAB_INDEX");
                        if (tab == 0) {
                            if (bundle.containsKey("KEYWORD")) {
                                map.put("keyword", bundle.getString("KEYWORD"));
                            }
                            if (bundle.containsKey("PERSON_TYPE")) {
                                // Only this exact value sends person_type 1; any other value sends
                                // 0, and no person_type is sent when the key is absent.
                                if (bundle.getString("PERSON_TYPE").equals("业主")) {
                                    map.put("person_type", "1");
                                } else {
                                    map.put("person_type", "0");
                                }
                            }
                            // CITY_CODE alone decides whether area filters are sent: when it is
                            // present, all eight area entries are copied without checking their
                            // own keys.
                            if (bundle.containsKey("CITY_CODE")) {
                                map.put("city_text", bundle.getString("CITY_NAME"));
                                map.put("city_value", bundle.getString("CITY_CODE"));
                                map.put("district_text", bundle.getString("DISTRICT_NAME"));
                                map.put("district_value", bundle.getString("DISTRICT_CODE"));
                                map.put("street_text", bundle.getString("STREET_NAME"));
                                map.put("street_value", bundle.getString("STREET_CODE"));
                                map.put("community_text", bundle.getString("COMMUNITY_NAME"));
                                map.put("community_value", bundle.getString("COMMUNITY_CODE"));
                            }
                        }
                    }
                }
            }
        }

        // Retrofit delivers these Android callbacks on the main thread, so they may update the
        // list and toasts directly.
        Gateway.getInstance()
                .getPeopleList(map)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The page was left: its views are unbound.
                        if (getView() == null) return;
                        // Only HTTP 200 bodies are parsed. Other statuses show a generic toast,
                        // add no rows and end the load with the page stepped back.
                        if (response.code() == 200) {
                            // Set once the page is in the list; a bad data_total then keeps it.
                            boolean added = false;
                            try {
                                ArrayList<PeopleMod> dataList = new ArrayList<>();

                                JSONObject result = new JSONObject(response.body());
                                // A non-zero errcode marks a server-side rejection whose errmsg is
                                // shown; zero continues to parsing.
                                int errcode = result.getInt("errcode");
                                if (errcode != 0) {
                                    String errmsg = result.getString("errmsg");
                                    ToastUtils.showShort(errmsg);
                                    mPage--;
                                    // Closes the indicator with zero new rows and leaves the list
                                    // as it was.
                                    mRecycler.refreshComplete(0);
                                } else {
                                    JSONArray dataArr = result.getJSONArray("data");

                                    // Each row needs ID, IDCardNumber, MobileNumber, PersonType,
                                    // Address and Name; any missing or mistyped field throws
                                    // before addAll, so that page adds no rows.
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject ob = dataArr.getJSONObject(i);
                                        PeopleMod it = new PeopleMod();
                                        it.id = ob.getString("ID");
                                        it.name = ob.getString("Name");
                                        it.idcard = ob.getString("IDCardNumber");
                                        it.mobile = ob.getString("MobileNumber");
                                        // PersonType 0 becomes TENANT and every other integer
                                        // becomes LANDLORD, for example 1 or 2.
                                        int type = ob.getInt("PersonType");
                                        if (type == 0) {
                                            it.character = "TENANT";
                                        } else {
                                            it.character = "LANDLORD";
                                        }
                                        it.address = ob.getString("Address");

                                        dataList.add(it);
                                    }
                                    // Appends after the rows already shown; refresh and reload()
                                    // have cleared the list first, so page 1 starts empty.
                                    mDataAdapter.addAll(dataList);
                                    added = true;
                                    // Reports this page's row count, for example 0 when the data
                                    // array is empty.
                                    mRecycler.refreshComplete(dataArr.length());

                                    // 修改头部
                                    Message msg = Message.obtain();
                                    // A missing or non-numeric data_total throws here, after added
                                    // is set, so the catch keeps the rows already shown.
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
                                // The page is stepped back only if the parse failed before the
                                // rows were added; otherwise the indicator has already been
                                // closed.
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
                        // A response that arrives after the view is destroyed is ignored, and
                        // mPage is left as it is.
                        if (getView() == null) return;
                        ToastUtils.showShort("请求数据错误，请重试。");
                        // The request failed outright, so the next load-more asks for the same
                        // page again.
                        mPage--;
                        mRecycler.refreshComplete(0);
                    }
                });
    }
}
