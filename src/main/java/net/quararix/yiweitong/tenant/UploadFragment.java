/*
 * Lets a user supply three images, the front and back of an ID card and a personal photo, and
 * passes the saved file paths on to the host activity. When the view is created, init requests the
 * record for the stored user's ID, builds mAddress from it, and starts one thread per image that
 * downloads the stored picture and posts it to mHandler. Tapping an image opens a bottom sheet to
 * pick from the album or take a picture. onActivityResult, setImage and the handler write the
 * image into the camera directory with saveBitmap and keep that copy's path in one of three
 * fields. goNext sends those paths and mAddress on only when all three paths are set.
 */
package net.quararix.yiweitong.tenant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.BitmapUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFragment extends Fragment {
    private static final String TAG = "UploadFragment";
    /**
     * Shared instance returned by newInstance and getInstance; onCreate overwrites it with
     * whichever fragment is created, so it points at the latest page.
     */
    private static UploadFragment instance;
    /**
     * Host activity, set in onAttach and cleared in onDetach; goNext hands the collected paths to
     * it.
     */
    private BaseFragment.OnFragmentInteractionListener mListener;
    private Unbinder mUnbinder;
    /**
     * Request codes for startActivityForResult: album picks use 3, 5 and 7 and camera shots use 4,
     * 6 and 8, for front, back and photo in that order; onActivityResult tells the slot and the
     * source apart by these values.
     */
    private static final int RESULT_LOAD_IDCARDFRONT_CROP = 1;
    private static final int RESULT_LOAD_IDCARDBACK_CROP = 2;
    private static final int RESULT_LOAD_IDCARDFRONT_ALBUM = 3;
    private static final int RESULT_LOAD_IDCARDFRONT_CAMERA = 4;
    private static final int RESULT_LOAD_IDCARDBACK_ALBUM = 5;
    private static final int RESULT_LOAD_IDCARDBACK_CAMERA = 6;
    private static final int RESULT_LOAD_PHOTO_ALBUM = 7;
    private static final int RESULT_LOAD_PHOTO_CAMERA = 8;
    private static final int RESULT_LOAD_PHOTO_CROP = 9;
    /**
     * Message codes for mHandler, one per image slot, set by the download threads in init; their
     * values do not overlap the request codes above.
     */
    private static final int RESULT_LOAD_IDCARDFRONT = 10;
    private static final int RESULT_LOAD_IDCARDBACK = 11;
    private static final int RESULT_LOAD_PHOTO = 12;

    @BindView(R.id.photo) GifImageView mPhoto;
    @BindView(R.id.idcard_front) GifImageView mFront;
    @BindView(R.id.idcard_back) GifImageView mBack;

    /**
     * Paths of the copies that saveBitmap writes to the camera directory. Each is null until an
     * image is chosen or downloaded, and null again if saving fails. goNext needs all three.
     */
    protected String mIDCardFrontPath;
    protected String mIDCardBackPath;
    protected String mPhotoPath;
    /**
     * Name of the file the standard camera is told to write to. It is set in takeImageFromCamera
     * and kept across recreation through the saved state, because onActivityResult rebuilds the
     * path from it.
     */
    protected String mPhotoName;
    /**
     * Built in init as idcard/openid/unionid/address, for example a/b/c/d; a missing idcard,
     * openid or unionid stays an empty string, which gives /b/c/d. Null until the record request
     * succeeds.
     */
    protected String mAddress;

    /**
     * Loading dialog shown while the record request runs; hideTip dismisses it in both callbacks.
     */
    private QMUITipDialog mTip;

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * bitmaps from the download threads are saved and shown on that thread, not on the workers.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The page was left: its views are unbound.
            if (getView() == null) return;
            // what picks the slot and obj is the downloaded Bitmap. When getURLimage failed, obj
            // is null: saveBitmap then returns null, which clears the path, and the view is
            // emptied.
            switch (msg.what){
                case RESULT_LOAD_PHOTO:
                    Bitmap pbmp = (Bitmap)msg.obj;
                    String pfilename = String.format("%s.jpg", new Date().getTime());
                    String pfulltargetPath = new File(StorageUtils.createOrExistsCameraDir() + "/", pfilename).getPath();
                    mPhotoPath = saveBitmap(pbmp);
                    mPhoto.setImageBitmap(pbmp);
                    break;
                case RESULT_LOAD_IDCARDBACK:
                    Bitmap bbmp = (Bitmap)msg.obj;
                    String bfilename = String.format("%s.jpg", new Date().getTime());
                    String bfulltargetPath = new File(StorageUtils.createOrExistsCameraDir() + "/", bfilename).getPath();
                    mIDCardBackPath = saveBitmap(bbmp);
                    mBack.setImageBitmap(bbmp);
                    break;
                case RESULT_LOAD_IDCARDFRONT:
                    Bitmap fbmp = (Bitmap)msg.obj;
                    String ffilename = String.format("%s.jpg", new Date().getTime());
                    String ffulltargetPath = new File(StorageUtils.createOrExistsCameraDir() + "/", ffilename).getPath();
                    mIDCardFrontPath = saveBitmap(fbmp);
                    mFront.setImageBitmap(fbmp);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public UploadFragment() {
        // Required empty public constructor
    }
    /**
     * Lazily creates the single shared fragment with null arguments and returns it; later calls
     * return the same object until onCreate replaces it.
     */
    public static UploadFragment newInstance() {
        if (instance == null){
            UploadFragment fragment = new UploadFragment();
            fragment.setArguments(null);
            instance = fragment;
        }

        return instance;
    }

    /**
     * Same lazy creation as newInstance, so either call returns the shared object.
     */
    public static UploadFragment getInstance() {
        if (instance == null){
            UploadFragment fragment = new UploadFragment();
            fragment.setArguments(null);
            instance = fragment;
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system restores becomes the shared instance, to which the ID card camera's
        // answer goes.
        instance = this;
        // The camera's file name, when the page was recreated while the camera took the picture.
        if (savedInstanceState != null) {
            mPhotoName = savedInstanceState.getString("PHOTO_NAME");
        }
    }

    /**
     * Decodes the file at path twice, once for the copy saveBitmap writes and once for the front
     * view; the view must already be bound, or mFront is null.
     */
    public void setImage(String path){
        mIDCardFrontPath = saveBitmap(BitmapUtils.createBitmap(path));
        mFront.setImageBitmap(BitmapUtils.createBitmap(path));
    }

    /**
     * Resolves the source file first, then stores a copy and shows it, with both steps keyed by
     * the request code. Results other than RESULT_OK are ignored, except the ID card camera's.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File targetPath;
        String fullsourcePath = "";
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case RESULT_LOAD_IDCARDBACK_CAMERA:
                case RESULT_LOAD_IDCARDFRONT_CAMERA:
                case RESULT_LOAD_PHOTO_CAMERA:
                    // 标准相机
                    targetPath = new File(StorageUtils.createOrExistsCameraDir() + "/", mPhotoName);
                    // The camera wrote to the file named in takeImageFromCamera, so the path is
                    // rebuilt from mPhotoName rather than read from data, for example <camera
                    // dir>/<millis>.jpg.
                    fullsourcePath = targetPath.getPath();
                    break;
                case RESULT_LOAD_IDCARDBACK_ALBUM:
                case RESULT_LOAD_IDCARDFRONT_ALBUM:
                case RESULT_LOAD_PHOTO_ALBUM:
                    // 系统相册选取
                    Uri uri = data.getData();
                    // The picked item's content Uri becomes a file path by reading the MediaStore
                    // DATA column of the first row the query returns.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                    String imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    fullsourcePath = imagePath;
                    break;
            }

            // Each case decodes the source file twice, once for saveBitmap and once for the view;
            // front, back and photo each keep their own path field.
            switch (requestCode) {
                case RESULT_LOAD_IDCARDFRONT_ALBUM:
                    mIDCardFrontPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mFront.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
                case RESULT_LOAD_IDCARDFRONT_CAMERA:
                    mIDCardFrontPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mFront.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
                case RESULT_LOAD_IDCARDBACK_ALBUM:
                    mIDCardBackPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mBack.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
                case RESULT_LOAD_IDCARDBACK_CAMERA:
                    mIDCardBackPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mBack.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
                case RESULT_LOAD_PHOTO_ALBUM:
                    mPhotoPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mPhoto.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
                case RESULT_LOAD_PHOTO_CAMERA:
                    mPhotoPath = saveBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    mPhoto.setImageBitmap(BitmapUtils.createBitmap(fullsourcePath));
                    break;
            }
        }
        // 身份证相机的请求码和返回码
        if (requestCode == 17 && resultCode == 18) {
            // This check sits outside the RESULT_OK block because this answer uses result code 18,
            // not RESULT_OK (-1). An empty image path leaves the front image as it was.
            Log.i(TAG, String.format("身份证返回 %d, %d", requestCode, resultCode));
            String imagePath = CameraActivity.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                mIDCardFrontPath = saveBitmap(BitmapUtils.createBitmap(imagePath));
                mFront.setImageBitmap(BitmapUtils.createBitmap(imagePath));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tenant_upload, container, false);
        // Binding fills mPhoto, mFront and mBack and attaches the click handlers; it must come
        // before the placeholder images and init, which use these fields.
        mUnbinder = ButterKnife.bind(this, view);

        mPhoto.setImageResource(R.drawable.icon_photo_small);
        mBack.setImageResource(R.drawable.icon_idcard_back);
        mFront.setImageResource(R.drawable.icon_idcard_front);

        // The record request runs each time the view is created, so a recreated view loads the
        // stored images over the placeholders again.
        init();

        return view;
    }

    /**
     * Reads the stored user and WeChat info and requests the record for the user's ID. On success
     * it builds mAddress and starts three downloads, whose results reach mHandler in no fixed
     * order.
     */
    private void init(){
        JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        JSONObject wechat = (JSONObject)StorageUtils.getWeixinInfo("JSONObject");
        // Stays 0 when no user is stored or its ID cannot be read, and the request is still sent
        // with 0.
        int id = 0;
        if (user != null){
            try {
                id = user.getInt("ID");
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, String.format("id %d", id));
        // The tip shown here is dismissed by hideTip in both onResponse and onFailure.
        showTip();
        Gateway.getInstance().getTenantInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                hideTip();
                // Only HTTP 200 is parsed. The body carries errcode, where any value but 0 shows
                // errmsg, and data, which holds the address and the three image paths.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");

                        if (errcode != 0) {
                            ToastUtils.showShort(errmsg);
                        } else {
                            String idcard = "";
                            String openid = "";
                            String unionid = "";
                            // Each lookup has its own try, so a missing key only leaves that value
                            // empty; for wechat, a missing unionid still keeps an openid that was
                            // already read.
                            if (user != null){
                                try {
                                    idcard= user.getString("idcard");
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (wechat != null){
                                try {
                                    openid= wechat.getString("openid");
                                    unionid= wechat.getString("unionid");
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // data is final so the three threads can read it. A missing address
                            // throws JSONException, caught below, and then no download starts.
                            final JSONObject data = jsonObject.getJSONObject("data");
                            mAddress = String.format("%s/%s/%s/%s", idcard, openid, unionid, data.getString("address"));
                            // 头像
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // The stored photo_url is a path that is appended to this
                                        // fixed base.
                                        String pUrl = "https://www.rental-portal.example";
                                        pUrl += data.getString("photo_url");
                                        // getURLimage does blocking network I/O, which is why each
                                        // image is fetched on its own thread.
                                        Bitmap pbmp = getURLimage(pUrl);
                                        Message msg = new Message();
                                        msg.what = RESULT_LOAD_PHOTO;
                                        msg.obj = pbmp;
                                        // The worker never touches the views itself; the handler's
                                        // thread saves and shows the bitmap.
                                        mHandler.sendMessage(msg);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }) .start();

                            // 身份证反面
                            new Thread(new Runnable() {
                                // Same steps as the photo thread, for the back side under
                                // RESULT_LOAD_IDCARDBACK.
                                public void run() {
                                    try {
                                        String bUrl = "https://www.rental-portal.example";
                                        bUrl += data.getString("idcard_image_back_url");
                                        Bitmap bbmp = getURLimage(bUrl);
                                        Message msg = new Message();
                                        msg.what = RESULT_LOAD_IDCARDBACK;
                                        msg.obj = bbmp;
                                        mHandler.sendMessage(msg);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }) .start();

                            // 身份证正面
                            new Thread(new Runnable() {
                                // Same steps as the photo thread, for the front side under
                                // RESULT_LOAD_IDCARDFRONT.
                                public void run() {
                                    try {
                                        String fUrl = "https://www.rental-portal.example";
                                        fUrl += data.getString("idcard_image_front_url");
                                        Bitmap fbmp = getURLimage(fUrl);
                                        Message msg = new Message();
                                        msg.what = RESULT_LOAD_IDCARDFRONT;
                                        msg.obj = fbmp;
                                        mHandler.sendMessage(msg);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }) .start();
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
                // Dismisses the tip on failure as well, so it closes whichever callback ends the
                // request.
                hideTip();
                ToastUtils.showShort("请求数据错误，请重试。");
            }
        });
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
        // Keeps the camera's target file name, so onActivityResult can still find the shot if the
        // fragment is recreated while the camera app runs.
        outState.putString("PHOTO_NAME", mPhotoName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with RuntimeException; goNext
        // relies on mListener being set.
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BaseFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the three image fields and removes the click listeners; the getView
        // check in mHandler keeps late downloads from using them afterwards.
        if (mUnbinder != null){
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.next)
    public void goNext(View v){
        // If any of the three paths is null or empty, as after a failed save, the next step is
        // blocked and a toast is shown.
        if (mIDCardBackPath == null || mIDCardFrontPath == null || mPhotoPath == null ||
                mIDCardBackPath.isEmpty() || mIDCardFrontPath.isEmpty() || mPhotoPath.isEmpty() ||
                mIDCardBackPath.equals("") || mIDCardFrontPath.equals("") || mPhotoPath.equals("")){
            ToastUtils.showShort("请上传身份证及照片。");
        } else {
            Log.i(TAG, String.format("%s %s %s", mIDCardBackPath, mIDCardFrontPath, mPhotoPath));

            // The paths and mAddress travel in a Bundle under the DATA extra; mAddress is sent as
            // it stands, and is null if the record request never succeeded.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("IDCARD_FRONT", mIDCardFrontPath);
            bundle.putString("IDCARD_BACK", mIDCardBackPath);
            bundle.putString("PHOTO", mPhotoPath);
            bundle.putString("ADDRESS", mAddress);
            intent.putExtra("DATA", bundle);
            mListener.onFragmentInteraction(Uri.parse("ACTION://INFO"), intent);
        }
    }

    /**
     * The three click handlers pass the slot to showSelectDialog: 0 for front, 1 for back, 2 for
     * photo.
     */
    @OnClick(R.id.photo)
    public void setPhoto(View v){
        showSelectDialog(2);
    }

    @OnClick(R.id.idcard_back)
    public void setIdcardBack(View v){
        showSelectDialog(1);
    }

    @OnClick(R.id.idcard_front)
    public void setIdcardFront(View v){
        showSelectDialog(0);
    }

    /**
     * Sheet positions are 0 for album, 1 for camera and 2 for cancel, which only dismisses the
     * sheet. type selects the request code, so onActivityResult knows where the image belongs.
     */
    private void showSelectDialog(final int type){
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
            .addItem("从相册选择")
            .addItem("拍摄")
            .addItem("取消")
            .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    dialog.dismiss();
                    switch(position) {
                        case 0:
                            switch (type) {
                                case 0:
                                    takeImageFromAlbum(RESULT_LOAD_IDCARDFRONT_ALBUM);
                                    break;
                                case 1:
                                    takeImageFromAlbum(RESULT_LOAD_IDCARDBACK_ALBUM);
                                    break;
                                case 2:
                                    takeImageFromAlbum(RESULT_LOAD_PHOTO_ALBUM);
                                    break;
                            }
                            break;
                        // The front side's camera option opens the ID card camera, started with
                        // the host activity rather than through this fragment's
                        // startActivityForResult; back and photo use the standard camera.
                        case 1:
                            switch (type) {
                                case 0:
                                    // 身份证相机，拍摄正面
                                    CameraActivity.toCameraActivity(getActivity(), 1);
                                    break;
                                case 1:
                                    takeImageFromCamera(RESULT_LOAD_IDCARDBACK_CAMERA);
                                    break;
                                case 2:
                                    takeImageFromCamera(RESULT_LOAD_PHOTO_CAMERA);
                                    break;
                            }
                            break;
                    }
                }
            })
            .build()
            .show();
    }

    /**
     * Names the target file by the current millis, as <millis>.jpg, and passes it to the camera as
     * a FileProvider Uri whose authority is the package name. The camera writes there, and
     * onActivityResult reads the file back by mPhotoName.
     */
    private void takeImageFromCamera(int requestCode) {
        mPhotoName = String.format("%s.jpg", new Date().getTime());
        Uri imageUri = FileProvider.getUriForFile(YWT.getInstance().getBaseContext(), AppUtils.getAppPackageName(), new File(StorageUtils.createOrExistsCameraDir(), mPhotoName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);

    }

    private void takeImageFromAlbum(int requestCode) {
        // ACTION_PICK over external images returns the chosen item's content Uri in the result's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 保存 bitmap 到相机目录，返回文件路径，失败返回 null
     */
    public String saveBitmap(Bitmap bitmap){
        // Each call builds a new name from the current millis; an existing file with that name is
        // deleted first, so the JPEG written at quality 100 replaces it.
        String filename = String.format("%s.jpg", new Date().getTime());

        File file = new File(StorageUtils.createOrExistsCameraDir() + "/", filename);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A null bitmap throws here and takes the catch path, so the caller gets null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write closes the stream too.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        return file.getPath();
    }

    /**
     * Drops the reference to any earlier dialog and shows a new loading dialog built on the
     * current activity.
     */
    private void showTip(){
        if (mTip != null) {
            mTip = null;
        }
        mTip = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        mTip.show();
    }

    private void hideTip(){
        if (mTip != null) {
            if (mTip.isShowing()) {
                mTip.dismiss();
            }
            mTip = null;
        }
    }

    /**
     * Blocks on the network, so in this file it is called only from the worker threads. The
     * connect timeout is 6 s, and any failure returns null.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            BitmapFactory.Options op = new BitmapFactory.Options();

            //获取资源图片//
            op.inSampleSize = 2;
            // inSampleSize 2 decodes at half width and half height, so a 1200x800 image becomes
            // 600x400, a quarter of the pixels.
            op.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(is, null, op);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
