/*
 * Shows a paged, pull-to-refresh list of rooms fetched from the Gateway, and a tap on a row asks
 * the host to open that room's detail. onCreateView binds the views and init wires the refresh,
 * load-more and click listeners, then starts the first refresh. Refresh and reload clear the
 * adapter, reset mPage to 1 and call loadData, while load-more raises mPage first. loadData builds
 * the query from the page number plus search filters read from the host's transmitted intent, and
 * its callback parses the JSON, appends rows, writes the total into the header through mHandler
 * and hides the header five seconds later. The host must implement both BaseFragment listener
 * interfaces, or onAttach throws.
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
import net.quararix.yiweitong.adapter.RoomDataAdapter;
import net.quararix.yiweitong.data.RoomMod;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.RecyclerViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RoomFragment extends Fragment {

  private static final String TAG = "RoomFragment";

  /**
   * Single shared instance handed out by newInstance and getInstance; it stays until
   * destroyInstance clears it, so view state is rebuilt on each onCreateView while fields like
   * mPage carry over.
   */
  private static RoomFragment instance;
  @BindView(R.id.recycler)
  LRecyclerView mRecycler;
  /**
   * Header text view taken from RecyclerViewUtils in init rather than bound by ButterKnife, so it
   * can still be null when a message arrives; the handler checks for that.
   */
  TextView mHeader;
  private Unbinder mUnbinder;
  private BaseFragment.OnFragmentInteractionListener mListener;
  private BaseFragment.OnDataTransmissionListener mDataListener;
  RecyclerViewUtils mViewUtil;
  private RoomDataAdapter mDataAdapter;
  private LRecyclerViewAdapter mViewAdapter;
  /**
   * 1-based page number sent as "page". It is raised before each load-more and lowered again when
   * that request fails, so a retry asks for the same page: at page 2, load-more sets 3, and a
   * failure returns it to 2.
   */
  private int mPage = 1;
  /**
   * Runs on the main thread. what 0 writes the Integer total from msg.obj into the header, and
   * what 2 hides the header.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          if (mHeader != null) {
            // For example, a data_total of 42 gives "共 42 条记录".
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

  public RoomFragment() {
    // Required empty public constructor
  }

  /**
   * Creates the shared instance with null arguments on first use; later calls return the same
   * object until destroyInstance.
   */
  public static RoomFragment newInstance() {
    if (instance == null) {
      RoomFragment fragment = new RoomFragment();
      fragment.setArguments(null);
      instance = fragment;
    }
    return instance;
  }

  /**
   * Same lazy creation as newInstance, so either call yields the one shared fragment.
   */
  public static RoomFragment getInstance() {
    if (instance == null) {
      RoomFragment fragment = new RoomFragment();
      fragment.setArguments(null);
      instance = fragment;
    }
    return instance;
  }

  /**
   * The next newInstance or getInstance then builds a fresh fragment with mPage back at 1.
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
    View view = inflater.inflate(R.layout.layout_recycler, container, false);
    // Binding must come before init, because init hands mRecycler to RecyclerViewUtils; the
    // unbinder is kept for onDestroyView.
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
    // The host is cast to both listener interfaces, and a host lacking either one makes attaching
    // throw.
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
    // reload checks mListener, so a reload that arrives after detach is ignored.
    mListener = null;
  }

  @Override
  public void onDestroyView() {
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }
    super.onDestroyView();
  }

  /**
   * Lets the host restart the list from page 1 with the current filters. It relies on init having
   * created the adapters, so it must come after onCreateView.
   */
  public void reload() {
    if (mListener != null) {
      mDataAdapter.clear();
      mViewAdapter.notifyDataSetChanged();
      // The header may already have been hidden by the delayed what-2 message, so it is shown
      // again for the new load.
      mViewUtil.setHeaderVisibility(View.VISIBLE);
      mPage = 1;
      loadData();
    }
  }

  private void init() {
    // The adapter and RecyclerViewUtils are tied to the current activity; the header and the
    // wrapping LRecyclerViewAdapter both come from the util.
    mDataAdapter = new RoomDataAdapter(getActivity());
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
        // The page is raised before the request; each failure path in loadData takes it back.
        mPage++;
        loadData();
      }
    });

    mViewUtil.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // position indexes the adapter's data list directly.
        RoomMod room = mDataAdapter.getDataList().get(position);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 7 is this fragment's own tab position in TenantFragmentAdapter. The host stores this
        // intent for dataTransmission and, on ROOM_DETAIL, switches to tab 12, where ROOM_ID
        // identifies the room.
        bundle.putInt("TAB_INDEX", 7);
        bundle.putInt("ROOM_ID", room.id);
        intent.putExtra("DATA", bundle);
        mListener.onFragmentInteraction(Uri.parse("ACTION://ROOM_DETAIL"), intent);
      }
    });
    // Triggers the list's refresh at once instead of waiting for the user to pull.
    mRecycler.refresh();
  }

  /**
   * The page number is always sent. Filters are added only from a transmitted bundle tagged
   * TAB_INDEX 7, and each present key becomes one parameter while absent keys are left out rather
   * than sent empty. For example, KEYWORD and CITY_CODE alone give {page, keyword, city_value}.
   */
  private void loadData() {
    Map<String, String> map = new HashMap<>();
    map.put("page", String.valueOf(mPage));
    if (mDataListener != null) {
      // 获取搜索数据
      Intent intent = (Intent) mDataListener.dataTransmission();
      if (intent != null && intent.hasExtra("DATA")) {
        Bundle bundle = intent.getBundleExtra("DATA");
        if (bundle != null) {
          if (bundle.containsKey("TAB_INDEX")) {
            // An intent stored for another tab, such as the one from a room click, carries a
            // different TAB_INDEX and so adds no filters.
            if (bundle.getInt("TAB_INDEX") == 7) {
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
    }

    // The request is asynchronous. Retrofit on Android delivers these callbacks on the main
    // thread, so the views can be touched directly.
    Gateway.getInstance().getRoomList(map).enqueue(new retrofit2.Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The page was left: its views are unbound.
        if (getView() == null) return;
        // Only HTTP 200 is parsed; any other status shows a generic toast and the list is left
        // unchanged. Each error path ends the refresh or load and takes the page number back,
        // unless the page's rows were already added.
        boolean added = false;
        if (response.code() == 200) {
          try {
            // Rows are collected here first, so a parse error part way through the array adds none
            // of them.
            ArrayList<RoomMod> dataList = new ArrayList<>();
            JSONObject result = new JSONObject(response.body());
            int errcode = result.getInt("errcode");
            // errcode 0 means success; any other value shows the server's errmsg instead.
            if (errcode == 0) {
              // 数据返回成功
              JSONArray dataArr = result.getJSONArray("data");
              for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.getJSONObject(i);
                RoomMod room = new RoomMod();
                room.id = item.getInt("id");
                room.title = item.getString("title");
                room.area = item.getString("area");
                room.createDt = item.getString("create_at");
                room.hall = item.getInt("hall_count");
                room.room = item.getInt("room_count");
                room.toilet = item.getInt("toilet_count");
                // The price comes from the "amount" field.
                room.price = item.getInt("amount");
                dataList.add(room);
              }
              mDataAdapter.addAll(dataList);
              // The list is told how many rows this page added.
              mRecycler.refreshComplete(dataArr.length());
              // Set right after the rows are added, so a later JSONException, for example from a
              // missing data_total, keeps the page number and skips a second refreshComplete.
              added = true;

              Message msg = Message.obtain();
              msg.obj = result.getInt("data_total");
              msg.what = 0;
              mHandler.sendMessage(msg);
              // A new Handler on the main thread sends what 2 after 5000 ms, hiding the header
              // five seconds after each successful page.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  Message msg = Message.obtain();
                  msg.what = 2;
                  mHandler.sendMessage(msg);
                }
              }, 5000);
            } else {
              // 后台数据异常
              String errmsg = result.getString("errmsg");
              ToastUtils.showShort(errmsg);
              // The page is taken back, as in the other error branches.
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
          // 请求返回异常
          ToastUtils.showShort("数据返回异常，请重试。");
          mPage--;
          mRecycler.refreshComplete(0);
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Same early return as onResponse when the view is gone.
        if (getView() == null) return;
        // 请求数据异常
        ToastUtils.showShort("请求数据错误，请重试。");
        mPage--;
        mRecycler.refreshComplete(0);
      }
    });
  }
}
