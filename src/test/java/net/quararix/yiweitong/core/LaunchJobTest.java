/*
 * Runs LauncherActivity under Robolectric to check its startup work. It covers uploading the door
 * log and deleting it once accepted, starting RefreshService, logging a failed login report, and
 * picking the next screen from the sign-in flags and the stored user's character. launch builds
 * and sets up a fresh activity each time. route launches one and advances the main looper five
 * seconds to read the screen it starts. Each test stores its state through SharedPrefUtils,
 * StorageUtils and LogFileUtils before launching, because the activity reads that state during
 * setup.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.quararix.yiweitong.AdminActivity;
import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LandlordActivity;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.WelcomeActivity;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


/** LauncherActivity uploads the door log, records the login, starts RefreshService and routes. */
public class LaunchJobTest extends AppTestCase {

    private static ActivityController<LauncherActivity> launch() {
        // setup runs create, start and resume, so work done in those callbacks has already
        // happened when this returns.
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    /** The class LauncherActivity goes to once its 5 s are over. */
    private static String route() {
        launch();
        // idleFor moves the looper clock forward five seconds, so a delayed start fires without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return nextStarted().getComponent().getClassName();
    }

    private static void storeUser(String character, String mobile) throws Exception {
        // Only character and mobile vary. JSONObject.put with a null value removes the key, so a
        // null character stores a user with no character field at all.
        StorageUtils.saveUserInfo(new JSONObject().put("ID", 0).put("name", "测试").put("mobile", mobile)
                .put("idcard", "44010519900502052X").put("character", character).toString());
    }

    @Test
    public void boundTenantUploadsDoorLog() throws Exception {
        SharedPrefUtils.weixinLogin(app());
        bind("TENANT", "周启明", "13700050001", "440105199005010516");
        // two lines as SwitchJio leaves them: an opened and a refused door
        LogFileUtils.append("1715000000000 258 1\n");
        LogFileUtils.append("1715000060000 259 0\n");
        watchGateway(); // keeps the form the app hands to the server
        try {
            launch();
            assertEquals(RefreshService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            // The log file is deleted only after the upload succeeds, so its absence marks the end
            // of the upload.
            waitFor(() -> !LogFileUtils.isExists());
        } finally {
            unwatchGateway();
        }
        // The content field of the uploadRecord form is itself a JSON string, holding the user
        // fields and the log entries.
        JSONObject log = new JSONObject(sent("uploadRecord").get("content"));
        assertEquals("周启明 13700050001 440105199005010516 TENANT", log.getString("name") + " " + log.getString("mobile")
                + " " + log.getString("idcard") + " " + log.getString("character"));
        // Time, address and result arrive as JSON numbers, not strings, and the file's line order
        // is kept.
        assertEquals("[{\"time\":1715000000000,\"address\":258,\"result\":1},{\"time\":1715000060000,\"address\":259,\"result\":0}]",
                log.getJSONArray("content").toString());
    }

    @Test
    public void routesBySignInBindingAndCharacter() throws Exception {
        ActivityController<LauncherActivity> fresh = launch();
        // With no sign-in flag at all, the activity goes straight to WXEntryActivity and finishes
        // itself.
        assertEquals(WXEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(fresh.get().isFinishing());

        SharedPrefUtils.weixinLogin(app());
        assertEquals(WelcomeActivity.class.getName(), route());
        SharedPrefUtils.login(app());
        assertEquals(WelcomeActivity.class.getName(), route()); // flag set but no user stored
        String[][] homes = {{"TENANT", TenantActivity.class.getName()}, {"LANDLORD", LandlordActivity.class.getName()},
                {"POLICE", AdminActivity.class.getName()}, {"COMMITTEE", AdminActivity.class.getName()},
                {"GUEST", TenantActivity.class.getName()}, {null, TenantActivity.class.getName()}};
        for (String[] home : homes) {
            storeUser(home[0], "13700050002"); // null: no "character" at all
            // The character serves as the assertion message, so a failing row names itself; GUEST
            // and a missing character both end at TenantActivity.
            assertEquals(home[0], home[1], route());
        }
    }

    @Test
    public void keepsDoorLogTheServerRejects() throws Exception {
        storeUser("TENANT", "13700050003");
        LogFileUtils.append("1715000000000 258 1\n");
        // A line whose time is not a number. With it in the file, the log is kept whole, even
        // though the first line is valid.
        LogFileUtils.append("damaged 258 1\n");
        launch();
        answered();
        assertTrue(LogFileUtils.isExists());
    }

    @Test
    public void withoutServerKeepsLogAndRecordsLoginOnlyWithWechatInfo() throws Exception {
        offline();
        try {
            storeUser("TENANT", "13700050004");
            LogFileUtils.append("1715000000000 258 1\n");
            launch();
            answered();
            // Without WeChat info stored, no login report is attempted, so nothing is logged under
            // the LauncherActivity tag.
            assertTrue(ShadowLog.getLogsForTag("LauncherActivity").isEmpty());
            StorageUtils.saveWeixinInfo("{\"openid\":\"o1\",\"unionid\":\"u1\"}");
            launch();
            answered();
            // Once openid and unionid are stored, the report is tried, fails while offline, and
            // logs a line starting with the failure message.
            assertTrue(ShadowLog.getLogsForTag("LauncherActivity").get(0).msg.startsWith("发送登录日志失败"));
            assertTrue(LogFileUtils.isExists());
        } finally {
            // Runs even when an assertion fails, so the tests that follow are not left offline.
            service(null);
        }
    }
}
