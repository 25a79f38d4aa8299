/*
 * Hosts the admin pages in one container, with a bottom navigator and a top bar whose title
 * follows the page shown. Positions 5 (detail) and 6 (search) are sub-pages: back from them
 * returns to the last list tab kept in mPreTabIndex, while back from a list tab closes the
 * activity. Fragments move between pages through onFragmentInteraction with an action URI,
 * optionally passing an Intent that the target fragment reads back through dataTransmission.
 */
package net.quararix.yiweitong.admin;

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
import net.quararix.yiweitong.widget.AdminNavigatorView;
import net.quararix.yiweitong.widget.NavigatorView;

public class AdminFunActivity
        extends BaseActivity
        implements
        NavigatorView.onClickListener,
        BaseFragment.OnFragmentInteractionListener,
        BaseFragment.OnDataTransmissionListener,
        BaseFragment.OnPreviousTabListener {

    private static final String TAG = "AdminFunActivity";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private FragmentNavigator mNavigator;
    private AdminNavigatorView mNavigatorView;
    /**
     * Last list tab shown, from 0 to 4; it is never set to 5 or 6, so sub-pages can return to it.
     */
    private int mPreTabIndex;
    /**
     * Latest Intent passed with an action; it stays until the next call that carries data replaces
     * it.
     */
    private Intent mDataTransmission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_fun);
        ButterKnife.bind(this);

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From detail or search, goes back to the list tab that was left; otherwise closes
                // the screen.
                if (mNavigator.getCurrentPosition() == 6 || mNavigator.getCurrentPosition() == 5) {
                    setNavigatorTab(mPreTabIndex);
                } else {
                    finish();
                }
            }
        });

        // The caller may ask for a starting tab through the "Message" bundle's TAB_INDEX; without
        // one, page 0 opens.
        int tabIndex = 0;
        Bundle bundle = getIntent().getBundleExtra("Message");
        if (bundle != null && bundle.get("TAB_INDEX") != null) {
            tabIndex = bundle.getInt("TAB_INDEX");
        }

        mNavigator = new FragmentNavigator(getSupportFragmentManager(), new AdminFragmentAdapter(), R.id.container);
        // Must precede onCreate, which either restores the saved page or shows this default.
        mNavigator.setDefaultPosition(tabIndex);
        mNavigator.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list tab that sub-pages return to; on a fresh start it keeps its
            // default of 0.
            mPreTabIndex = savedInstanceState.getInt("PRE_TAB_INDEX");
        }

        mNavigatorView = findViewById(R.id.navigator);
        if (mNavigatorView != null) {
            mNavigatorView.setOnClickListener(this);
        }

        // Syncs the title, top bar button and navigator highlight with the tab shown: the restored
        // one, or on a fresh start the requested one.
        setNavigatorTab(mNavigator.getCurrentPosition());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the navigator restore its current fragment, and back its list tab, after
        // recreation.
        mNavigator.onSaveInstanceState(outState);
        outState.putInt("PRE_TAB_INDEX", mPreTabIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = false;

        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button follows the same rule as the top bar back button.
            if (mNavigator.getCurrentPosition() == 6 || mNavigator.getCurrentPosition() == 5) {
                setNavigatorTab(mPreTabIndex);
            } else {
                finish();
            }
            consume = true;
        } else {
            consume = super.onOptionsItemSelected(item);
        }

        return consume;
    }

    @Override
    public int previousTabIndex() {
        return mPreTabIndex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Each action shows its page and then makes that page's shared instance load again. A URI
        // not listed is ignored.
        switch (uri.toString()) {

            case "ACTION://DETAIL":
                setNavigatorTab(5);
                DetailFragment.getInstance().reload();
                break;

            case "ACTION://PEOPLE":
                setNavigatorTab(0);
                PeopleFragment.getInstance().reload();
                break;

            case "ACTION://RECORD":
                setNavigatorTab(1);
                RecordFragment.getInstance().reload();
                break;

            case "ACTION://HOTEL":
                setNavigatorTab(2);
                HotelFragment.getInstance().reload();
                break;

            case "ACTION://CHECKIN":
                setNavigatorTab(3);
                CheckinFragment.getInstance().reload();
                break;

            case "ACTION://DANGER":
                setNavigatorTab(4);
                DangerFragment.getInstance().reload();
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri, Intent data) {
        // Stored before dispatch, so a target fragment's reload can already read it through
        // dataTransmission.
        mDataTransmission = data;
        onFragmentInteraction(uri);
    }

    @Override
    public Object dataTransmission() {
        return mDataTransmission;
    }

    @Override
    public void onItemClick(View view, int position) {
        setNavigatorTab(position);
    }

    /**
     * Clears the right-side buttons on each switch, so only list tabs end up with the search
     * button. On a list tab, position becomes the tab to return to and is highlighted. On detail
     * or search the highlight stays on the previous list tab.
     */
    private void setNavigatorTab(int position) {
        mNavigator.showFragment(position);
        mTopBar.setTitle(GlobalUtils.FRAGMENT_ADMIN_TABS[position]);
        mTopBar.removeAllRightViews();

        if (mNavigator.getCurrentPosition() != 6 && mNavigator.getCurrentPosition() != 5) {
            mPreTabIndex = position;
            mNavigatorView.select(mPreTabIndex);
            mTopBar.addRightImageButton(R.drawable.icon_search_normal, R.id.topbar_right_search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the search page and asks its shared instance to refresh its view.
                    setNavigatorTab(6);
                    SearchFragment.newInstance().refreshView();
                }
            });
        } else {
            mNavigatorView.select(mPreTabIndex);
        }
    }
}
