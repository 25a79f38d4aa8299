/*
 * Tests the tenant home screen. The door buttons are checked with no door data, and a notice is
 * stored by a RefreshService run and announced with the "net.gadad.yiweitong.APP_DATA_CHANGE"
 * broadcast. An expired notice is tested as saved before the screen opens. The tiles and links are
 * checked through the intents they start. Dialogs are counted with ShadowDialog against a baseline
 * taken after setup, so dialogs shown at startup do not upset the counts.
 */
package net.quararix.yiweitong.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.WelcomeActivity;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tenant's home screen.
 */
public class HomeJobTest extends AppTestCase {

    @Test
    public void noDoorsUntilTheRefreshThenItsNoticeOnce() {
        // No refresh has run yet, so the screen has no doors to offer.
        bind("LANDLORD", "陈国华", "13571060001", "440105197803152317");
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        // Baseline count; if one dialog showed at setup, the notice must make it two.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int id : new int[]{R.id.passwd, R.id.fingerprint, R.id.face}) {
            click(home, id);
            assertEquals("未发现可开的门禁，请联系业主。", ShadowToast.getTextOfLatestToast());
        }
        // The door buttons only toast; they open no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The refresh stores the app notice and tells the home screen by broadcast.
        ServiceController<RefreshService> service = Robolectric.buildService(RefreshService.class).create();
        // The service's refresh shows the notice as exactly one more dialog.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 1);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The text on screen is the message field of the app info the refresh stored.
        assertNotNull(find(((JSONObject) StorageUtils.getAppInfo("JSONObject")).optString("message")));
        press("确定");
        assertFalse(notice.isShowing());
        // Pressing the button closes a non-expired notice and opens its url.
        assertEquals("http://www.vendor.example/web/index.html", nextStarted().getDataString());

        // A later change of the app data does not show the notice again in this run.
        home.sendBroadcast(new Intent("net.gadad.yiweitong.APP_DATA_CHANGE"));
        idle();
        // The count is still baseline plus one, so a second broadcast in the same run shows
        // nothing.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Destroys the service created above, ending it before the next test.
        service.destroy();
    }

    @Test
    public void expiredNoticeShowsEveryTime() {
        // What get_app_info answers once this version has expired.
        StorageUtils.saveAppInfo("{\"expire\":1,\"message\":\"此版本已停用，请下载新版本。\",\"url\":\"http://www.vendor.example/web/index.html\"}");
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        press("确定");
        assertEquals("http://www.vendor.example/web/index.html", nextStarted().getDataString());
        // With expire set to 1 the button opens the url but leaves the dialog showing.
        assertTrue(first.isShowing());
        home.sendBroadcast(new Intent("net.gadad.yiweitong.APP_DATA_CHANGE"));
        idle();
        // Each broadcast builds a new dialog object carrying the same message.
        assertNotEquals(first, ShadowDialog.getLatestDialog());
        assertNotNull(find("此版本已停用，请下载新版本。"));
    }

    @Test
    public void tilesOpenTheirPages() {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        int[] tiles = {R.id.help, R.id.notice, R.id.job, R.id.room};
        String[] titles = {"一键求助", "通知公告", "招聘信息", "房屋出租"};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent intent = nextStarted();
            assertEquals(TenantFunActivity.class.getName(), intent.getComponent().getClassName());
            // Built from the started intent, so its extras choose the tab the title names.
            Activity page = Robolectric.buildActivity(TenantFunActivity.class, intent).setup().get();
            idle();
            assertEquals(titles[i], title(page));
        }
        click(home, R.id.register);
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.settings);
        // The settings button opens the system Wi-Fi settings by action, not by component.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        click(home, R.id.intro);
        Intent intro = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intro.getAction());
        assertEquals("http://www.vendor.example/web/index.html", intro.getDataString());
    }
}
