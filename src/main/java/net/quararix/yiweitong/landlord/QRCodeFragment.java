/*
 * Shows a QR code that identifies the signed-in user and a set of rooms, and lets the user share
 * it through WeChat or QQ or close the activity. When the view is built, createQRCode reads the
 * Intent the host hands out through its data interface, joins the room list with the stored ID
 * card number and WeChat identifiers into one string, and renders that string to mBitmap. The host
 * must implement both callback interfaces and already hold that Intent, and the share handlers
 * reuse mBitmap until the view is torn down.
 */
package net.quararix.yiweitong.landlord;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Iterator;
import java.util.Map;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.QQUtils;
import net.quararix.yiweitong.utils.SerializableMap;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.utils.WeixinUtils;

import org.json.JSONObject;

public class QRCodeFragment extends Fragment {

    private static final String TAG = "QRCodeFragment";

    @BindView(R.id.igv_qrcode)
    ImageView mQRCode;
    private BaseFragment.OnFragmentInteractionListener mListener;
    private BaseFragment.OnDataTransmissionListener mDataSource;
    /**
     * Rebuilt on every onCreateView and recycled in onDestroyView, so it can be used only while
     * the view exists.
     */
    Bitmap mBitmap;

    private Unbinder mUnbinder;

    public QRCodeFragment() {
        // Required empty public constructor
    }

    public static QRCodeFragment newInstance() {
        QRCodeFragment fragment = new QRCodeFragment();
        // Takes no arguments, since all of its input comes from the host's dataTransmission.
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_landlord_qrcode, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Runs after bind because it writes into mQRCode, and after onAttach has set mDataSource.
        createQRCode();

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
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
            // Only the first interface is checked, so this cast also needs the context to
            // implement OnDataTransmissionListener.
            mDataSource = (BaseFragment.OnDataTransmissionListener) context;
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
        if (mUnbinder != null)
            mUnbinder.unbind();
        // Frees the pixel memory at once; the next onCreateView builds a fresh bitmap.
        if (mBitmap != null)
            mBitmap.recycle();
        super.onDestroyView();
    }

    //创建二维码
    private void createQRCode() {
        // Expects an Intent whose DATA bundle holds a SerializableMap under ROOM_LIST; without it,
        // this line throws.
        Intent intent = (Intent) mDataSource.dataTransmission();
        SerializableMap roomsMap = (SerializableMap) intent.getBundleExtra("DATA").get("ROOM_LIST");
        Map<String, String> roomList = roomsMap.getMap();
        StringBuilder room = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = roomList.entrySet().iterator();
        // Joins the entries as key==value separated by ||, in the map's iteration order: for
        // example, {101: A, 102: B} gives 101==A||102==B, and an empty map gives an empty string.
        while (iterator.hasNext()) {
            Map.Entry<String, String> stringEntry = iterator.next();
            room.append(String.format("%s==%s", stringEntry.getKey(), stringEntry.getValue()));
            if (iterator.hasNext())
                room.append("||");
        }

        //二维码字符串

        JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        // Stays empty if the stored user info is missing or lacks idcard, because every exception
        // here, including one from a null user, is caught.
        String idcard = "";
        try {
            idcard = user.getString("idcard");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject wechatUserInfo = (JSONObject) StorageUtils.getWeixinInfo("JSONObject");
        String openid = "";
        String unionid = "";
        try {
            openid = wechatUserInfo.getString("openid");
            // If openid is read but unionid fails, openid keeps its value and unionid stays empty.
            unionid = wechatUserInfo.getString("unionid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String qrCodeContent = String.format("YIWEITONG://%s/%s/%s/%s", idcard, openid, unionid, room.toString());

        // Renders a 400 by 400 pixel image, with null passed for the optional logo bitmap.
        mBitmap = CodeUtils.createImage(qrCodeContent, 400, 400, null);
        mQRCode.setImageBitmap(mBitmap);
    }

    @OnClick(R.id.btn_home)
    public void goHome(View view) {
        getActivity().finish();
    }

    @OnClick(R.id.igv_weixin)
    public void toWeixin(View view) {
        // Shares mBitmap as it was built; this path requests no permission.
        new WeixinUtils(getContext()).sharePicture(mBitmap);
    }

    @OnClick(R.id.igv_qq)
    public void toQQ(View view) {
        RxPermissions rxPermissions = new RxPermissions(QRCodeFragment.this);
        // request emits a single boolean that is true only if every listed permission is granted.
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        QQUtils qq = new QQUtils(getActivity());
                        if (qq.isQQInstalled()) {
                            qq.sharePicture(mBitmap);
                        } else {
                            ToastUtils.showShort("请安装QQ。");
                        }
                    } else {
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle("提示")
                                .setMessage("请赋予使用相机等相关权限。")
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                });
    }
}
