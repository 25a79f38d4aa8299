/*
 * Drives the admin home and the tab screen its tiles start. The first case waits for three ads,
 * checks that tapping one starts a view intent, and opens each tile in turn into a fresh
 * AdminFunActivity with the matching tab selected. It then walks through navigator, search, detail
 * and back moves, ending with back on a list tab closing the screen. The second case checks that
 * search over a chosen tab survives recreating the activity.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;

import net.quararix.yiweitong.AdminActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.GlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The admin's home, its ads and five tiles, and the tab screen they open. */
public class HomeJobTest extends AdminTestCase {

    /**
     * The order matches tab indices 0 to 4, so TILES[tab] opens FRAGMENT_ADMIN_TABS[tab].
     */
    private static final int[] TILES = {R.id.people, R.id.record, R.id.hotel, R.id.checkin, R.id.danger};

    /**
     * A fragment that is added but hidden also counts as null, so the assertions tell the shown
     * tab from one that is only kept.
     */
    private static Fragment shown(AdminFunActivity activity, int tab) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(GlobalUtils.FRAGMENT_ADMIN_TABS[tab]);
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    @Test
    public void adsAndTilesOpenTheirTabs() {
        police(1);
        AdminActivity home = Robolectric.buildActivity(AdminActivity.class).setup().get();
        RollPagerView ads = home.findViewById(R.id.ads);
        // The test waits until the adapter holds three ads and the first page has its image, so
        // the tap hits a loaded page.
        waitFor(() -> ads.getAdapter().getCount() == 3 && ads.getChildCount() > 0 && ((ImageView) ads.getChildAt(0)).getDrawable() != null);
        ads.getChildAt(0).performClick();
        Intent ad = nextStarted();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://www.vendor.example/web/index.html", ad.getDataString());

        ActivityController<AdminFunActivity> controller = null;
        for (int tab = 0; tab < 5; tab++) {
            // The previous screen is destroyed first, so each tile starts its own AdminFunActivity
            // with no other one alive.
            if (controller != null) controller.pause().stop().destroy();
            click(home, TILES[tab]);
            controller = Robolectric.buildActivity(AdminFunActivity.class, nextStarted()).setup();
            idle();
            // For a list tab the title is its FRAGMENT_ADMIN_TABS tag.
            assertListTab(controller.get(), tab, GlobalUtils.FRAGMENT_ADMIN_TABS[tab]);
            assertNotNull(shown(controller.get(), tab));
            // The tab's load is let finish before the screen is destroyed in the next round.
            settle();
        }
        AdminFunActivity fun = controller.get();

        // the navigator switches tabs; search and back return to the list tab
        ((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(2).performClick();
        idle();
        assertListTab(fun, 2, "酒店信息");
        // Switching to hotels hides the danger tab, which the last tile left showing.
        assertTrue(shown(fun, 2) != null && shown(fun, 4) == null);
        click(fun, R.id.topbar_right_search_button);
        assertEquals("搜索", title(fun));
        // Search is index 6 and replaces the list, while the navigator keeps tab 2 selected and
        // the search button is removed.
        assertTrue(shown(fun, 6) != null && shown(fun, 2) == null);
        assertTrue(((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(2).isSelected());
        assertNull(fun.findViewById(R.id.topbar_right_search_button));
        ((ViewGroup) fun.findViewById(R.id.topbar)).getChildAt(0).performClick();
        idle();
        // The top bar's first child acts as back, and from search it returns to the tab search was
        // opened from.
        assertListTab(fun, 2, "酒店信息");
        assertNotNull(shown(fun, 2));

        // a person's detail, then back to the people list
        ((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(0).performClick();
        idle();
        Fragment people = shown(fun, 0);
        waitFor(() -> rows(people) > 0);
        row(people, 0).performClick();
        idle();
        assertEquals("详细信息", title(fun));
        // The detail is index 5 and keeps the people tab selected in the navigator.
        assertNotNull(shown(fun, 5));
        assertTrue(((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(0).isSelected());
        ((ViewGroup) fun.findViewById(R.id.topbar)).getChildAt(0).performClick();
        idle();
        assertListTab(fun, 0, "人员信息");
        assertNotNull(shown(fun, 0));

        // back on a list tab closes the screen
        ((ViewGroup) fun.findViewById(R.id.topbar)).getChildAt(0).performClick();
        assertTrue(fun.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsItsTabs() {
        police(15);
        ActivityController<AdminFunActivity> controller = open(R.id.people);
        ((ViewGroup) controller.get().findViewById(R.id.navigator)).getChildAt(2).performClick();
        idle();
        click(controller.get(), R.id.topbar_right_search_button);
        // recreate() destroys and rebuilds the activity, so search and the selected tab must come
        // back from saved state.
        controller.recreate();
        idle();
        AdminFunActivity fun = controller.get();
        assertEquals("搜索", title(fun));
        assertTrue(((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(2).isSelected());
        ((ViewGroup) fun.findViewById(R.id.topbar)).getChildAt(0).performClick();
        idle();
        // Back still returns to tab 2, so the tab search came from is kept across the recreation.
        assertListTab(fun, 2, "酒店信息");
    }
}
