/*
 * Shows the landlord's rented rooms as an expandable list, lets the user tick rooms and hands the
 * ticked rooms to the host activity. onCreate starts a Gateway request for the room list, sending
 * the ID card number from the stored user profile, while a loading dialog shows. The JSON reply's
 * data array is regrouped by each entry's ID field into a group map plus one room map per group,
 * and these feed the adapter. The adapter reports ticks back through onItemClick, which builds
 * mRoomList. goNext wraps that selection in a SerializableMap inside a Bundle and passes it to the
 * host with a QRCODE action URI. A failed request offers a retry, or a LANDLORD action URI after
 * five seconds.
 */
package net.quararix.yiweitong.landlord;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.adapter.ExpandableListViewAdapter;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.SerializableMap;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's item listener so that checkbox changes in the list go straight into
 * mRoomList.
 */
public class UploadFragment extends Fragment implements ExpandableListViewAdapter.OnItemClickListener {
    private Unbinder mUnbinder;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every navigation out of this page
     * goes through it as an action URI.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    /**
     * Loading dialog currently on screen, or null. hideTip both dismisses and clears it, so
     * onDestroyView can call it whether or not a request is still pending.
     */
    private QMUITipDialog mTip;

    @BindView(R.id.data_view)
    ExpandableListView mDataView;

    /**
     * Ticked rooms, room ID to room text. It is created on the first tick, so it stays null until
     * the user selects something, and goNext treats null the same as empty.
     */
    private Map<String, String> mRoomList;

    private static final String TAG = "UploadFragment";

    public UploadFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are stored; all data is fetched in onCreate.
     */
    public static UploadFragment newInstance() {
        UploadFragment fragment = new UploadFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists, so the reply handlers check getView() before
        // touching mDataView.
        getDataList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_landlord_upload, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound list view and the click
        // listener.
        mUnbinder = ButterKnife.bind(this, view);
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
        // The host must implement the interaction listener; otherwise attaching fails at once with
        // a RuntimeException instead of at the first navigation.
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
        // Null when onCreateView never ran.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Removes a loading dialog that is still showing. A reply that arrives later finds a null
        // view and returns early.
        hideTip();
        super.onDestroyView();
    }

    @OnClick(R.id.next)
    public void goNext(View view) {
        // A null selection and a fully unticked selection (every key removed) both end in the
        // toast.
        if (mRoomList != null && mRoomList.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 将选中的房屋 Map 通过 Bundle 传递
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(mRoomList);
            bundle.putSerializable("ROOM_LIST", serializableMap);
            // 放入intent
            intent.putExtra("DATA", bundle);
            // The map sits under ROOM_LIST inside a Bundle, and that Bundle sits under the DATA
            // extra, so the receiver must unwrap both levels.
            mListener.onFragmentInteraction(Uri.parse("ACTION://QRCODE"), intent);
        } else {
            ToastUtils.showShort("请选择出租房屋。");
        }
    }

    @Override
    public void onItemClick(int type, String value, String text, boolean selected) {
        if (mRoomList == null) {
            mRoomList = new HashMap<>();
        }
        if (selected) {
            mRoomList.put(value, text);
        } else {
            mRoomList.remove(value);
        }
    }

    /**
     * Builds a new loading dialog on every call; a retry from the failure dialog comes back here
     * through getDataList.
     */
    private void showTip() {
        if (mTip != null) {
            mTip = null;
        }
        mTip = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        mTip.show();
    }

    /**
     * Called from both reply callbacks and from onDestroyView, so it accepts a dialog that is
     * already cleared or already dismissed.
     */
    private void hideTip() {
        if (mTip != null) {
            if (mTip.isShowing()) {
                mTip.dismiss();
            }
            mTip = null;
        }
    }

    /**
     * Fetches the room list, then either fills the list view or reports the error. The retry
     * action calls it again, each time with a fresh loading dialog.
     */
    private void getDataList() {
        showTip();
        JSONObject landlord = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        // With no stored profile, or no idcard field in it, an empty ID card is still sent and the
        // server's reply decides the outcome.
        String idcard = "";
        if (landlord != null) {
            try {
                idcard = landlord.getString("idcard");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("idcard", idcard);
        Gateway.getInstance().getLandlordRoomList(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is hidden first on every reply, even when the page has since been
                // left.
                hideTip();
                // The page was left: its views are unbound.
                if (getView() == null) return;
                // Only status 200 has its body parsed; any other status shows the generic toast.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray data;
                        // errmsg is read before errcode is checked, so it must be present even on
                        // success. A missing errcode, errmsg or data key throws JSONException and
                        // ends in the parse-error toast.
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode != 0) {
                            ToastUtils.showShort(errmsg);
                        } else {
                            data = jsonObject.getJSONArray("data");
                            initDataView(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解释错误，请重试。");
                    }
                } else {
                    ToastUtils.showShort("数据返回异常，请重试。");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideTip();
                // onFailure covers network and conversion errors; a non-200 status goes to
                // onResponse instead.
                if (getView() == null) return;
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("提示")
                        .setMessage("获取出租房屋信息失败，点击确定重试，点击取消退出。")
                        .addAction("消取", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // A new Handler binds to the calling thread's looper. This dialog
                                // listener runs on the main thread, so the delayed Runnable runs
                                // there too, five seconds after cancel.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) return;
                                        mListener.onFragmentInteraction(Uri.parse("ACTION://LANDLORD"));
                                    }
                                }, 5000);
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Retry re-runs the whole request from the start.
                                getDataList();
                            }
                        })
                        .create(R.style.QMUI_Dialog)
                        .show();
            }
        });
    }

    /**
     * Maps each distinct ID to the Name of its first entry; an entry that fails to parse or lacks
     * Name or ID is skipped on its own. For example, rows (ID 1, A), (ID 1, A) and (ID 2, B) give
     * {1: A, 2: B}.
     */
    private Map<String, String> buildParentMap(JSONArray data) {
        Map<String, String> buildingMap = new HashMap<>();//建立小区集合
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject it = data.getJSONObject(i);
                String name = it.getString("Name");
                String id = it.getString("ID");
                // If one ID appears with different names, the first name seen wins.
                if (!buildingMap.containsKey(id)) {
                    buildingMap.put(id, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildingMap;
    }

    //以列表的形式存储小区名称
    private ArrayList<String> buildParentList(JSONArray data) {
        // Deduplicates with List.contains, so names keep their first-seen order and each check
        // scans the list.
        ArrayList<String> buildingList = new ArrayList<>();//建立小区集合
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject it = data.getJSONObject(i);
                String name = it.getString("Name");
                if (!buildingList.contains(name)) {
                    buildingList.add(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildingList;
    }

    /**
     * Collects the rooms of one group: every entry whose ID equals parentId adds RoomID mapped to
     * the trimmed RoomName. For parentId 1 and rows (1, R1, " 101 ") and (2, R2, "201"), the
     * result is {R1: "101"}. Rooms that share a RoomID keep the last name, because put overwrites.
     */
    private Map<String, String> buildChildrenMap(JSONArray data, String parentId) {
        Map<String, String> roomMap = new HashMap<>();//按小区 ID 建立房屋子集合
        for (int i = 0; i < data.length(); ++i) {
            try {
                JSONObject it = data.getJSONObject(i);
                String id = it.getString("ID");
                if (id.equals(parentId)) {
                    String roomID = it.getString("RoomID");
                    String roomName = it.getString("RoomName").trim();
                    roomMap.put(roomID, roomName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roomMap;
    }

    /**
     * Uses the same kind of filter, but matches on Name and returns only room names, in array
     * order with duplicates kept.
     */
    private ArrayList<String> buildChildrenList(JSONArray data, String parent) {
        ArrayList<String> roomList = new ArrayList<>();//按小区名称建立房屋子集合
        for (int i = 0; i < data.length(); ++i) {
            try {
                JSONObject it = data.getJSONObject(i);
                String name = it.getString("Name");
                if (name.equals(parent)) {
                    String roomName = it.getString("RoomName").trim();
                    roomList.add(roomName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roomList;
    }

    /**
     * parentIds takes the group keys in HashMap iteration order, and that order sets the group
     * order on screen. Each key rescans the whole array, so the work grows with the number of
     * groups times the number of entries.
     */
    private void initDataView(JSONArray data) {
        Map<String, String> parentMap = buildParentMap(data);

        ArrayList<String> parentIds = new ArrayList<>();
        HashMap<String, Map<String, String>> childMap = new HashMap<>();
        for (String key : parentMap.keySet()) {
            parentIds.add(key);
            childMap.put(key, buildChildrenMap(data, key));
        }

        ExpandableListViewAdapter adapter =
                new ExpandableListViewAdapter(getActivity(), parentMap, parentIds, childMap);
        adapter.setOnItemClickListener(this);
        mDataView.setAdapter(adapter);

        // Only the first group is opened; an empty data array leaves the list empty with nothing
        // expanded.
        if (adapter.getGroupCount() > 0)
            mDataView.expandGroup(0);
    }

    @Override
    public void onCheckedChanged(int type, String value, String text, boolean selected) {

    }
}
