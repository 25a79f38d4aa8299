package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.widget.OpenNavigatorView;

/**
 * 人脸开门：摄像头预览（设备），人脸按钮请宿主开门
 */
public class FaceFragment extends Fragment {
    private BaseFragment.OnFragmentInteractionListener mListener;
    private Unbinder mUnbinder;
    @BindView(R.id.navigator)
    OpenNavigatorView mNavigatorView;
    @BindView(R.id.surfaceView)
    CameraSurfaceView mSurfaceView;
    @BindView(R.id.glsurfaceView)
    CameraGLSurfaceView mGLSurfaceView;

    public FaceFragment() {}

    public static FaceFragment newInstance() {
        FaceFragment fragment = new FaceFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_face, container, false);
        // Kept so that onDestroyView can release the bound views when the view is torn down while
        // the fragment itself lives on.
        mUnbinder = ButterKnife.bind(this, view);
        mNavigatorView.select(2);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragment.OnFragmentInteractionListener) {
            mListener = (BaseFragment.OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time means openDoor can call mListener without a null check while
            // the fragment is attached.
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

    @OnClick(R.id.face)
    public void openDoor(View view) {
        // The fragment opens nothing itself; it only passes the OPEN action to the host.
        mListener.onFragmentInteraction(Uri.parse("ACTION://OPEN"));
    }
}
