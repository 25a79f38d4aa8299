// Stands in for FragmentNavigator's FragmentNavigatorAdapter (com.aspsine.fragmentnavigator): the
// fragment, its tag and the count for each position of a FragmentNavigator.
package com.aspsine.fragmentnavigator;

import android.support.v4.app.Fragment;

public interface FragmentNavigatorAdapter {
    Fragment onCreateFragment(int position);

    String getTag(int position);

    int getCount();
}
