package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quararix.yiweitong.AdminActivity;
import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Admin job tests: a police user bound through the app, the admin screens opened from the home
 * tiles, and the forms the app hands to Gateway kept for checking what reached the server.
 */
public abstract class AdminTestCase extends AppTestCase {

    /** A server answer refusing the request. */
    protected static final String REFUSED = "{\"errcode\":1,\"errmsg\":\"稍后再试\"}";

    /**
     * Starts recording Gateway's forms before each test, so sent() can read what reached the
     * server.
     */
    @Before
    public void spyOnGateway() throws Exception {
        watchGateway();
    }

    @After
    public void stopSpying() throws Exception {
        unwatchGateway();
    }

    /** A valid 18-digit ID number: the 17 digits given and their check digit. */
    protected static String idcard(String digits) {
        int sum = 0;
        // Weight of digit i is 2^(17-i) mod 11. The first digit weighs 7 and the last weighs 2.
        // Input must have at least 17 characters, and only the first 17 count.
        for (int i = 0; i < 17; i++) sum += (digits.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        // A sum mod 11 of 0 gives '1', 1 gives '0' and 2 gives 'X'. The result is the input with
        // the check character appended.
        return digits + "10X98765432".charAt(sum % 11);
    }

    /** Binds a police user (number n keeps mobile and ID apart from other tests). */
    protected static void police(int n) {
        // n must be 0..999: %03d then gives 17 digits and %04d an 11-digit mobile. A larger n
        // makes both too long.
        bind("POLICE", "张警官", String.format("1377008%04d", n), idcard(String.format("44010619850708%03d", n)));
    }

    /** Taps a tile of the admin's home and starts the screen it asks for. */
    protected static ActivityController<AdminFunActivity> open(int tile) {
        AdminActivity home = Robolectric.buildActivity(AdminActivity.class).setup().get();
        click(home, tile);
        // Must follow click(): nextStarted() takes the intent the tap started.
        return Robolectric.buildActivity(AdminFunActivity.class, nextStarted()).setup();
    }

    /**
     * A landlord of the seed data opens his three doors as the app does: RefreshService stores the
     * doors, SwitchJio sends a frame per door and logs each reply, and LauncherActivity uploads the
     * log with the stored user's data. Newest first the records are 海幢小区 正门 (进), 龙凤花园 北门
     * (出), 龙凤花园 东门 (进).
     */
    protected static void openDoors(String name, int n) {
        // Every landlord shares this ID number; only the mobile tells them apart.
        bind("LANDLORD", name, String.format("1377009%04d", n), "440105197803152317");
        Robolectric.buildService(RefreshService.class).create().destroy();
        // The doors must be stored before openStoredDoors runs, or no frames are sent.
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null);
        openStoredDoors();
        Robolectric.buildActivity(LauncherActivity.class).create();
        // The log file is gone once LauncherActivity has uploaded it.
        waitFor(() -> !LogFileUtils.isExists());
    }

    /** Title, navigator highlight and search button as they stand for this list tab. */
    protected static void assertListTab(Activity activity, int tab, String title) {
        assertEquals(title, title(activity));
        ViewGroup navigator = activity.findViewById(R.id.navigator);
        // Exactly the given tab of the five is highlighted.
        for (int i = 0; i < 5; i++) assertEquals(i == tab, navigator.getChildAt(i).isSelected());
        assertNotNull(activity.findViewById(R.id.topbar_right_search_button));
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /** Rows the list holds, its header line left out. */
    protected static int rows(Fragment fragment) {
        // Adapter position 0 is the header, so a list with only its header gives 0.
        return list(fragment).getAdapter().getItemCount() - 1;
    }

    /** The row's view, laid out. */
    protected static View row(Fragment fragment, int i) {
        RecyclerView list = list(fragment);
        // Row i sits at adapter position i + 1, and i = -1 reaches the header.
        list.scrollToPosition(i + 1);
        // The test view is never laid out on its own, so without this measure and layout no view
        // holder exists for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    protected static String header(Fragment fragment) {
        // The header's first child holds the "共 N 条记录" line.
        return ((TextView) ((ViewGroup) row(fragment, -1)).getChildAt(0)).getText().toString();
    }

    /** Opens the tile's list with its first load answered as hold() says, then pulls the list. */
    protected ActivityController<AdminFunActivity> failThenPull(int tile, Fragment list, String method, String body)
            throws Exception {
        // Held before open() so the first load is caught; the pull then asks again.
        hold(method, body);
        ActivityController<AdminFunActivity> screen = open(tile);
        release();
        pull(list(list));
        settle();
        return screen;
    }

    /**
     * Opens the tile's list, or with rowOf the first row's detail, and leaves the screen before the
     * server's answer comes; the answer then comes to a page whose views are gone.
     */
    protected void leaveBeforeAnswer(int tile, Fragment rowOf) throws Exception {
        // Without rowOf the list load itself is held, so it is still pending when the screen
        // closes.
        if (rowOf == null) hold();
        ActivityController<AdminFunActivity> screen = open(tile);
        if (rowOf != null) {
            // The list must have loaded before hold(), so that only the detail request is kept
            // waiting.
            waitFor(() -> rows(rowOf) > 0);
            hold();
            row(rowOf, 0).performClick();
            idle();
        }
        // Destroyed before release(), so every held answer reaches views that are gone.
        screen.pause().stop().destroy();
        release();
    }
}
