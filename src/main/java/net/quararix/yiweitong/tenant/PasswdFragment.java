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

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.widget.OpenNavigatorView;

/**
 * 密码开门：按钮请宿主开门，导航栏切换到指纹或人脸开门
 */
public class PasswdFragment extends Fragment {
    private BaseFragment.OnFragmentInteractionListener mListener;
    private Unbinder mUnbinder;
    @BindView(R.id.navigator)
    OpenNavigatorView mNavigatorView;

    public PasswdFragment() {}

    public static PasswdFragment newInstance() {
        PasswdFragment fragment = new PasswdFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_passwd, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Has to come after bind, since mNavigatorView is null until ButterKnife fills it.
        mNavigatorView.select(0);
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
            // Nulls the bound views so they are not held after the view hierarchy is gone; the
            // fragment can be bound again by the next onCreateView.
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.passwd)
    public void openDoor(View view) {
        mListener.onFragmentInteraction(Uri.parse("ACTION://OPEN"));
    }
}
