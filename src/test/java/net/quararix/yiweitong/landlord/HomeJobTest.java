/*
 * Tests LandlordActivity's home screen after RefreshService has stored the notice and the doors.
 * It covers the notice dialog, the three ads, opening the door and its log line, the Wi-Fi
 * settings button, and that the notice shows once per run. When the stored app info is expired,
 * the screen instead keeps a dialog that cannot be cancelled and shows it again on each
 * APP_DATA_CHANGE broadcast. Opening fails with a toast when the gateway has no door controller.
 */
package net.quararix.yiweitong.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LandlordActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The landlord's home - notice, ads, open the door, Wi-Fi settings. */
public class HomeJobTest extends AppTestCase {

    /**
     * The page that both an ad tap and the expired dialog's button open.
     */
    static final String URL = "http://www.vendor.example/web/index.html";

    @Test
    public void home() {
        bind("LANDLORD", "陈国华", "13911170001", "440105197803152317");
        // the app's background refresh stores the notice and the landlord's doors
        Robolectric.buildService(RefreshService.class).create();
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null && StorageUtils.getAppInfo("JSONObject") != null);
        LandlordActivity home = Robolectric.buildActivity(LandlordActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The dialog must show the stored notice text.
        assertNotNull(find(((JSONObject) StorageUtils.getAppInfo("JSONObject")).optString("message")));
        press("消取");
        assertFalse(notice.isShowing());

        // three ads with their pictures; a tap opens the ad's page
        RollPagerView ads = home.findViewById(R.id.ads);
        // Waits for both the ad count and the first picture, which load asynchronously.
        waitFor(() -> ads.getAdapter().getCount() == 3 && ((ImageView) ads.getChildAt(0)).getDrawable() != null);
        ads.getChildAt(0).performClick();
        assertEquals(URL, nextStarted().getDataString());

        // open: a spinner until the door stand-in answers, which is logged as opened
        home.findViewById(R.id.open).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        // A log line ends with address 258 and result 1, the opened door, in the same
        // time-address-result form the launcher uploads.
        assertTrue(LogFileUtils.read().contains(" 258 1\n"));

        click(home, R.id.settings);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());

        // the notice shows once while the app runs
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(LandlordActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void expiredAppKeepsItsDialog() {
        StorageUtils.saveAppInfo("{\"expire\":1,\"message\":\"此版本已停止服务，请下载新版本。\",\"url\":\"" + URL + "\"}");
        LandlordActivity home = Robolectric.buildActivity(LandlordActivity.class).setup().get();
        Dialog expired = ShadowDialog.getLatestDialog();
        // Not cancelable and with no dismiss button, so the user can only follow the link.
        assertFalse(shadowOf(expired).isCancelable());
        assertNull(find("消取"));
        press("确定");
        assertEquals(URL, nextStarted().getDataString());
        // Pressing OK opens the page but leaves the dialog showing.
        assertTrue(expired.isShowing());
        // every change of the app info shows it again
        home.sendBroadcast(new Intent("net.gadad.yiweitong.APP_DATA_CHANGE"));
        idle();
        // A new dialog instance is shown each time, not the old one reused.
        assertTrue(ShadowDialog.getLatestDialog() != expired && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openWithoutDoorFails() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0200007f; // 127.0.0.2: no door controller there
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        LandlordActivity home = Robolectric.buildActivity(LandlordActivity.class).setup().get();
        click(home, R.id.open);
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        // The failure toast is checked once the spinner has closed.
        assertEquals("开锁失败，请重新连接后再试。", ShadowToast.getTextOfLatestToast());
    }
}
