/*
 * Robolectric tests of opening doors from the tenant home screen and from the door pages. Before
 * each test a landlord is bound with a fresh mobile number, one RefreshService create and destroy
 * stores the switch list, and the door log is deleted, so every test starts with stored doors and
 * no log. A test taps a button, checks that the spinner shows, then reads the first log line
 * through opened() and matches it against a number, door 258 and 1. Failures are checked through
 * the latest toast text and the absence of the log file. The static helpers open, doorPage and tab
 * drive the clicks and idle the main thread between steps.
 */
package net.quararix.yiweitong.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening the doors from the home screen and the door pages. The doors are the landlord
 * 陈国华's (东门 258, 北门 259, 正门 513), stored by RefreshService as the app does.
 */
public class OpenDoorJobTest extends AppTestCase {

    /**
     * Static, so it keeps rising across the tests of this class: the first binds mobile
     * "13571060100", the second "13571060101", and so on.
     */
    private static int sequence;

    @Before
    public void storeDoors() {
        // The mobile is the fixed prefix with the counter appended, post-incremented here, so no
        // two tests bind the same number.
        bind("LANDLORD", "陈国华", "1357106010" + sequence++, "440105197803152317");
        // The service's first refresh, as at the app's start.
        Robolectric.buildService(RefreshService.class).create().destroy();
        // The doors the taps open come from this stored array, so a test must not start before it
        // is present.
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null);
        // Deleted after the refresh, so opened() and the isExists checks see only replies from the
        // test itself; a leftover file would make opened() return at once with an old line.
        LogFileUtils.delete();
    }

    /**
     * Idles until the door log holds a reply and returns its first line. The first reply closes the
     * link, so one tap opens the first stored door.
     */
    private static String opened() {
        // Blocks until the file exists; an existing but empty file gives "" because split("\n")
        // then yields one empty element.
        waitFor(LogFileUtils::isExists);
        return LogFileUtils.read().split("\n")[0];
    }

    /** Taps a door button and sees the spinner; the main thread has not run since. */
    private static void open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Checked before anything idles, so the spinner must be shown by the click handler itself
        // rather than by later posted work.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clicks the tile, then builds the started TenantFunActivity by hand from the intent
     * nextStarted() returns, since Robolectric does not launch it; idle() lets the page's posted
     * work run before the caller reads its views.
     */
    private static Activity doorPage(Activity home, int tile) {
        click(home, tile);
        Activity page = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup().get();
        idle();
        return page;
    }

    /** Taps a tab of the page's password / fingerprint / face bar. */
    private static void tab(Activity page, int position) {
        ((ViewGroup) page.findViewById(R.id.navigator)).getChildAt(position).performClick();
        // Idling after the click lets the tab switch finish, so the caller's next findViewById
        // sees the newly shown tab.
        idle();
    }

    @Test
    public void passwordTileOpensTheFirstStoredDoor() throws Exception {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        open(home, R.id.passwd);
        // One tap opens only the first stored door, 258, because the first reply closes the link.
        assertTrue(opened().matches("\\d+ 258 1"));
        // The spinner must be dismissed once the reply has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachOpeningReplyIsReportedOnce() throws Exception {
        // A one-element array, so the lambda below can increment a count that it could not
        // reassign as a local.
        int[] opened = {0};
        // A dynamic proxy implements the listener interface; every method returns null, which is
        // only valid for methods with void or reference return types, and only onSwitchOpened is
        // counted.
        YWT.getInstance().mSwitchJio.setSwitchJioListener((SwitchJio.SwitchJioListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SwitchJio.SwitchJioListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSwitchOpened")) opened[0]++;
                    return null;
                }));
        openStoredDoors();
        // Three stored doors, and each reply must reach the listener exactly once.
        assertEquals(3, opened[0]);
    }

    @Test
    public void noDoorControllerGivesTheFailureToast() throws Exception {
        // A Wi-Fi whose gateway runs no door controller: nothing listens on 127.0.0.2:1024.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0200007f;
        // The Wi-Fi shadow now reports this gateway, so the app's connection attempt goes to an
        // address with no listener.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.passwd);
        // click() is used instead of open() because the spinner is not the point here; the test
        // waits for the connection-failure toast.
        waitFor(() -> "连接门禁失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The door page is still reachable after the failed connection; tab 0 is the password tab.
        Activity page = doorPage(home, R.id.fingerprint);
        tab(page, 0);
        page.findViewById(R.id.passwd).performClick();
        // The page's own password button gives a different failure toast from the home tile's.
        waitFor(() -> "开锁失败，请重新连接后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // No reply was received, so nothing may have been logged.
        assertFalse(LogFileUtils.isExists());
    }

    @Test
    public void fingerprintOpensOnlyForAMatchingFinger() throws Exception {
        Activity page = doorPage(Robolectric.buildActivity(TenantActivity.class).setup().get(), R.id.fingerprint);
        assertEquals("指纹开门", title(page));
        page.findViewById(R.id.fingerprint).performClick();
        idle();
        // The default fingerprint shadow reports no hardware, so the first tap only toasts.
        assertEquals("本机不支持指纹或未录入指纹。", ShadowToast.getTextOfLatestToast());

        ShadowFingerprintManager manager = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        // With hardware detected and one enrolled fingerprint, the next tap starts authentication
        // instead of toasting.
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        page.findViewById(R.id.fingerprint).performClick();
        idle();
        // A failed match must toast and open nothing.
        manager.authenticationFails();
        idle();
        assertEquals("指纹验证失败，请重试。", ShadowToast.getTextOfLatestToast());
        assertFalse(LogFileUtils.isExists());
        // Success shows the spinner at once, opens the first door and finishes the page.
        manager.authenticationSucceeds();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(opened().matches("\\d+ 258 1"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void faceNeedsAFrontCamera() throws Exception {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.face);
        // The home face tile shows this dialog while no front camera is reported.
        assertNotNull(find("你的设备无法使用人脸识别功能。"));
        Activity page = doorPage(home, R.id.fingerprint);
        ShadowDialog.reset(); // the home screen's dialog still shows
        // Tab 2 is the face tab; it shows the same dialog, which is why the earlier one is cleared
        // first.
        tab(page, 2);
        assertNotNull(find("你的设备无法使用人脸识别功能。"));

        // A device with a front camera.
        YWT.getInstance().mFaceDBisOK = true;
        // A new page is opened from the face tile after the flag is set, so it starts on the face
        // tab with the flag already true.
        page = doorPage(home, R.id.face);
        assertEquals("人脸开门", title(page));
        // open() asserts that the spinner shows straight after the tap.
        open(page, R.id.face);
        assertTrue(opened().matches("\\d+ 258 1"));
        assertTrue(page.isFinishing());
    }
}
