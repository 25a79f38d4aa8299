package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.widget.OpenNavigatorView;

/**
 * 指纹开门：验证通过后请宿主开门，验证失败提示
 */
public class FingerprintFragment extends Fragment {
    private BaseFragment.OnFragmentInteractionListener mListener;
    private Unbinder mUnbinder;
    @BindView(R.id.navigator)
    OpenNavigatorView mNavigatorView;

    /**
     * Null until the first tap; each tap replaces it with the signal for the newest attempt.
     */
    private CancellationSignal mCancellationSignal;

    public FingerprintFragment() {}

    public static FingerprintFragment newInstance() {
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_fingerprint, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mNavigatorView.select(1);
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
        // 离开页面时停止等待指纹
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.fingerprint)
    public void openDoor(View view) {
        FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        // manager is null when the service is absent, so it is checked before the two sensor
        // queries run.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            ToastUtils.showShort("本机不支持指纹或未录入指纹。");
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and a null handler, so the callbacks arrive on the main looper
        // and can show toasts directly.
        manager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Only a matched finger reaches the host; errors such as cancellation go to the
                // base callback, which is not overridden here.
                mListener.onFragmentInteraction(Uri.parse("ACTION://OPEN"));
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that was read but not matched lands here, and the sensor keeps
                // listening, so the user can try again without tapping.
                ToastUtils.showShort("指纹验证失败，请重试。");
            }
        }, null);
    }
}
