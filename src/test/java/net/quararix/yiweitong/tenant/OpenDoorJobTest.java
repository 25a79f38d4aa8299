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
import android.os.Looper;
import android.view.ViewGroup;

import door.DoorController;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * J8-J10: opening the doors from the home screen and the door pages. The doors are the landlord
 * 陈国华's (东门 258, 北门 259, 正门 513), stored by RefreshService as the app does.
 */
public class OpenDoorJobTest extends AppTestCase {

    private static int sequence;

    @Before
    public void storeDoors() {
        bind("LANDLORD", "陈国华", "1357106010" + sequence++, "440105197803152317");
        // The service's first refresh, as at the app's start.
        Robolectric.buildService(RefreshService.class).create().destroy();
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null);
        LogFileUtils.delete();
    }

    /**
     * Runs the main thread until its connection callback has sent the first frame, then holds it,
     * as a busy main thread would, while the other stored doors' frames go out 150 ms apart and are
     * answered; returns the door log once the main thread has taken the replies. (A main thread free
     * at once takes the first reply, which closes the link before the next frame.)
     */
    private static String replies() throws InterruptedException {
        int before = DoorController.frames();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (DoorController.frames() < before + 3 && System.currentTimeMillis() < end) {
            if (DoorController.frames() == before && !looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        Thread.sleep(300);
        idle();
        return LogFileUtils.read();
    }

    /** Taps a door button and sees the spinner; the main thread has not run since. */
    private static void open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Activity doorPage(Activity home, int tile) {
        click(home, tile);
        Activity page = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup().get();
        idle();
        return page;
    }

    /** Taps a tab of the page's password / fingerprint / face bar. */
    private static void tab(Activity page, int position) {
        ((ViewGroup) page.findViewById(R.id.navigator)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void passwordTileOpensEveryStoredDoor() throws Exception {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        open(home, R.id.passwd);
        String log = replies();
        assertTrue(log, log.matches("\\d+ 258 1\n\\d+ 259 1\n\\d+ 513 1\n"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwdPageOpensAndCloses() throws Exception {
        Activity page = doorPage(Robolectric.buildActivity(TenantActivity.class).setup().get(), R.id.fingerprint);
        tab(page, 0);
        assertEquals("密码开门", title(page));
        open(page, R.id.passwd);
        assertEquals(3, replies().split("\n").length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noDoorControllerGivesTheFailureToast() throws Exception {
        // A Wi-Fi whose gateway runs no door controller: nothing listens on 127.0.0.2:1024.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0200007f;
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.passwd);
        waitFor(() -> "连接门禁失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity page = doorPage(home, R.id.fingerprint);
        tab(page, 0);
        page.findViewById(R.id.passwd).performClick();
        waitFor(() -> "开锁失败，请重新连接后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LogFileUtils.isExists());
    }

    @Test
    public void fingerprintOpensOnlyForAMatchingFinger() throws Exception {
        Activity page = doorPage(Robolectric.buildActivity(TenantActivity.class).setup().get(), R.id.fingerprint);
        assertEquals("指纹开门", title(page));
        page.findViewById(R.id.fingerprint).performClick();
        idle();
        assertEquals("本机不支持指纹或未录入指纹。", ShadowToast.getTextOfLatestToast());

        ShadowFingerprintManager manager = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        page.findViewById(R.id.fingerprint).performClick();
        idle();
        manager.authenticationFails();
        idle();
        assertEquals("指纹验证失败，请重试。", ShadowToast.getTextOfLatestToast());
        assertFalse(LogFileUtils.isExists());
        manager.authenticationSucceeds();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, replies().split("\n").length);
        assertTrue(page.isFinishing());
    }

    @Test
    public void faceNeedsAFrontCamera() throws Exception {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.face);
        assertNotNull(HomeJobTest.find(ShadowDialog.getLatestDialog(), "你的设备无法使用人脸识别功能。"));
        Activity page = doorPage(home, R.id.fingerprint);
        ShadowDialog.reset(); // the home screen's dialog still shows
        tab(page, 2);
        assertNotNull(HomeJobTest.find(ShadowDialog.getLatestDialog(), "你的设备无法使用人脸识别功能。"));

        // A device with a front camera.
        YWT.getInstance().mFaceDBisOK = true;
        page = doorPage(home, R.id.face);
        assertEquals("人脸开门", title(page));
        open(page, R.id.face);
        assertEquals(3, replies().split("\n").length);
        assertTrue(page.isFinishing());
    }
}
