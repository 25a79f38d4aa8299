/*
 * Supplies the FragmentNavigator with the admin tab pages. It maps a position to a fragment, and
 * takes each tag and the page count from GlobalUtils.FRAGMENT_ADMIN_TABS, so that array's order
 * must match the switch.
 */
package net.quararix.yiweitong.admin;

import android.support.v4.app.Fragment;

import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;

import net.quararix.yiweitong.utils.GlobalUtils;

public class AdminFragmentAdapter implements FragmentNavigatorAdapter {

    @Override
    public Fragment onCreateFragment(int position) {
        Fragment fragment;
        // Positions 1 to 6 map to their own pages. Position 0 and any number not listed fall to
        // the people page.
        switch (position) {

            case 1:
                fragment = RecordFragment.newInstance();
                break;

            case 2:
                fragment = HotelFragment.newInstance();
                break;

            case 3:
                fragment = CheckinFragment.newInstance();
                break;

            case 4:
                fragment = DangerFragment.newInstance();
                break;

            case 5:
                fragment = DetailFragment.newInstance();
                break;

            case 6:
                fragment = SearchFragment.newInstance();
                break;

            default:
                fragment = PeopleFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public String getTag(int position) {

        // The tab title doubles as the fragment tag, and position must lie inside the array or
        // indexing throws.
        return GlobalUtils.FRAGMENT_ADMIN_TABS[position];
    }

    @Override
    public int getCount() {

        return GlobalUtils.FRAGMENT_ADMIN_TABS.length;
    }

}
