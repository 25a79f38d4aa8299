/*
 * Maps tab positions to tenant fragments for FragmentNavigator: positions 1 to 13 each return one
 * fragment's shared instance, and any other position, including 0, falls through to the password
 * fragment. Tags and the count come from GlobalUtils.FRAGMENT_TENANT_TABS, and TenantFunActivity
 * takes its top-bar titles from the same array, so the array's order must match these positions.
 * Each newInstance call returns that fragment's shared instance.
 */
package net.quararix.yiweitong.tenant;

import android.support.v4.app.Fragment;

import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;

import net.quararix.yiweitong.utils.GlobalUtils;

public class TenantFragmentAdapter implements FragmentNavigatorAdapter {

  @Override
  public Fragment onCreateFragment(int position) {
    switch (position) {
      case 1:
        return FingerprintFragment.newInstance();
      case 2:
        return FaceFragment.newInstance();
      case 3:
        return MainFragment.newInstance();
      case 4:
        return HelpFragment.newInstance();
      case 5:
        return NoticeFragment.newInstance();
      case 6:
        return JobFragment.newInstance();
      case 7:
        return RoomFragment.newInstance();
      case 8:
        return UploadFragment.newInstance();
      case 9:
        return InfoFragment.newInstance();
      case 10:
        return FinishFragment.newInstance();
      case 11:
        return NoticeDetailFragment.newInstance();
      case 12:
        return RoomDetailFragment.newInstance();
      case 13:
        return DetailFragment.newInstance();
    }
    return PasswdFragment.newInstance();
  }

  @Override
  public String getTag(int position) {
    // A position beyond the array's length throws ArrayIndexOutOfBoundsException.
    return GlobalUtils.FRAGMENT_TENANT_TABS[position];
  }


  @Override
  public int getCount() {
    return GlobalUtils.FRAGMENT_TENANT_TABS.length;
  }
}
