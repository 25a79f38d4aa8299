/*
 * Maps a tab position on the landlord screen to a new fragment, and takes each tab's tag and the
 * tab count from GlobalUtils.FRAGMENT_LANDLORD_TABS, so that array's length sets how many
 * positions exist.
 */
package net.quararix.yiweitong.landlord;

import android.support.v4.app.Fragment;

import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;

import net.quararix.yiweitong.utils.GlobalUtils;

public class LandlordFragmentAdapter implements FragmentNavigatorAdapter {

    private static final String TAG = "LandlordFragmentAdapter";

    @Override
    public Fragment onCreateFragment(int position) {
        Fragment fragment;
        // Positions 2 and 3 both yield a MainFragment; position 0 and any other unlisted position
        // fall through to UploadFragment.
        switch (position) {
            case 1:
                fragment = BrowseFragment.newInstance();
                break;
            case 2:
                fragment = MainFragment.newInstance();
                break;
            case 3:
                fragment = MainFragment.newInstance();
                break;
            case 4:
                fragment = QRCodeFragment.newInstance();
                break;
            case 5:
                fragment = DetailFragment.newInstance();
                break;
            default:
                fragment = UploadFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public String getTag(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return GlobalUtils.FRAGMENT_LANDLORD_TABS[position];
    }

    @Override
    public int getCount() {
        return GlobalUtils.FRAGMENT_LANDLORD_TABS.length;
    }

}
