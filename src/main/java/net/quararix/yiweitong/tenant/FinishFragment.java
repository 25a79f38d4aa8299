package net.quararix.yiweitong.tenant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;

/**
 * 提交完成页，下一步返回首页
 */
public class FinishFragment extends Fragment {
    private BaseFragment.OnFragmentInteractionListener mListener;
    private Unbinder mUnbinder;

    public FinishFragment() {}

    public static FinishFragment newInstance() {
        FinishFragment fragment = new FinishFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tenant_finish, container, false);
        // Without this bind, the @OnClick method below would never be attached to the next button.
        mUnbinder = ButterKnife.bind(this, view);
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
        // Cleared so the detached fragment keeps no reference to its former activity.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.next)
    public void goNext(View view) {
        // The host decides which screen HOME leads to.
        mListener.onFragmentInteraction(Uri.parse("ACTION://HOME"));
    }
}
