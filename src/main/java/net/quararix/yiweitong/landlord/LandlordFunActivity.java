/*
 * Hosts the landlord fragments in one container, switching among them with a FragmentNavigator
 * over LandlordFragmentAdapter and setting the top bar title to the shown tab's name. The
 * launching intent may choose the first tab. After that, fragments drive navigation by calling
 * onFragmentInteraction with an action URI, optionally handing over an Intent. That Intent is kept
 * here, read back by the next fragment through dataTransmission, and saved and restored across
 * recreation.
 */
package net.quararix.yiweitong.landlord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import net.quararix.yiweitong.BaseActivity;
import net.quararix.yiweitong.BaseFragment;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.GlobalUtils;

public class LandlordFunActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener, BaseFragment.OnDataTransmissionListener {

    private static final String TAG = "LandlordFunActivity";

    private FragmentNavigator mNavigator;
    /**
     * The tab shown first: TAB_INDEX from the launching intent's Message bundle, or 0 when there
     * is none.
     */
    private int mTabIndex = 0;
    private Intent mDataTransmission;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landlord_fun);
        ButterKnife.bind(this);

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mTabIndex == 0) {
            Bundle bundle = getIntent().getBundleExtra("Message");
            if (bundle != null && bundle.get("TAB_INDEX") != null)
                mTabIndex = bundle.getInt("TAB_INDEX");
        }

        mNavigator = new FragmentNavigator(getSupportFragmentManager(), new LandlordFragmentAdapter(), R.id.container);
        mNavigator.setDefaultPosition(mTabIndex);
        mNavigator.onCreate(savedInstanceState);
        // After a recreation the navigator has restored the tab last shown, not the launch tab, and
        // the data its fragment reads comes back from the saved state.
        setNavigatorTab(mNavigator.getCurrentPosition());
        if (savedInstanceState != null)
            mDataTransmission = savedInstanceState.getParcelable("DATA_TRANSMISSION");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mNavigator.onSaveInstanceState(outState);
        // The data handed to the shown fragment, which reads it again when it is recreated.
        outState.putParcelable("DATA_TRANSMISSION", mDataTransmission);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

        if (uri.toString().equals("ACTION://QRCODE")) {
            // Tab 4 is QRCodeFragment in LandlordFragmentAdapter; tab 5 below is DetailFragment.
            setNavigatorTab(4);
        }

        if(uri.toString().equals("ACTION://LANDLORD")) {
            finish();
        }

        if (uri.toString().equals("ACTION://DETAIL")) {
            setNavigatorTab(5);
        }

    }

    @Override
    public void onFragmentInteraction(Uri uri, Intent intent) {
        // Stored before dispatching, so the fragment shown by setNavigatorTab finds this Intent
        // when it calls dataTransmission while building its view.
        mDataTransmission = intent;
        onFragmentInteraction(uri);
    }

    @Override
    public Object dataTransmission() {
        // Returned as Object, and callers cast it to Intent; it is null until a fragment hands one
        // over or saved state restores it.
        return mDataTransmission;
    }

    private void setNavigatorTab(int index) {
        // index must be a valid position in FRAGMENT_LANDLORD_TABS, because the same index also
        // picks the title.
        mNavigator.showFragment(index);
        mTopBar.setTitle(GlobalUtils.FRAGMENT_LANDLORD_TABS[index]);
    }

}
