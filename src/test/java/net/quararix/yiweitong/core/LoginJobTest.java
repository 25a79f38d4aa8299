/*
 * Tests LoginActivity's form. It covers a full bind with a code read from the test server, the
 * countdown that ignores repeat code requests, and the stored user. It also covers the relaunch
 * after ten seconds and the toast for each failed field check and for a wrong code. fill takes
 * name, mobile, code and id card in that order, and each case fills the form before tapping.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.LoginActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register and bind with an SMS code on LoginActivity. */
public class LoginJobTest extends AppTestCase {

    @Test
    public void bindsAndRelaunchesTheApp() throws Exception {
        SharedPrefUtils.weixinLogin(app()); // signed in with WeChat before
        // The role reaches the form in the launch intent under CHARACTER, and it reappears in the
        // stored user below.
        Activity login = Robolectric.buildActivity(LoginActivity.class, message(LoginActivity.class, "CHARACTER", "POLICE")).setup().get();
        fill(login, "王建国", "13700050011", "", "440104198806030532");
        click(login, R.id.btn_code);
        // The code exists only once the request has reached the server, so the test waits for it
        // before checking the countdown.
        waitFor(() -> server.ApiServer.smsCode("13700050011") != null);
        // A label of 11 followed by one digit means the countdown is running and stands between
        // 110 and 119.
        waitFor(() -> ((Button) login.findViewById(R.id.btn_code)).getText().toString().matches("11\\d"));
        // taps during the countdown are ignored, even with a mobile that would be refused
        ((EditText) login.findViewById(R.id.mobile)).setText("123");
        click(login, R.id.btn_code);
        // No toast at all shows the tap was ignored, not merely that a mobile passed its check.
        assertNull(ShadowToast.getTextOfLatestToast());

        fill(login, "王建国", "13700050011", server.ApiServer.smsCode("13700050011"), "440104198806030532");
        click(login, R.id.login);
        // Login finishes asynchronously, and the logged-in flag set on success marks its end.
        waitFor(() -> SharedPrefUtils.isLogined(app()));
        JSONObject user = (JSONObject) StorageUtils.getUserInfo("JSONObject");
        assertEquals("POLICE 王建国 13700050011 440104198806030532", user.getString("character") + " "
                + user.getString("name") + " " + user.getString("mobile") + " " + user.getString("idcard"));

        // Advancing ten seconds fires the delayed relaunch of LauncherActivity, after which the
        // form is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent relaunch = nextStarted();
        assertEquals(LauncherActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(login.isFinishing());
        stopCountdown(login);
    }

    @Test
    public void eachFieldCheckAndAWrongCodeGiveTheirToasts() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row gives name, mobile, code, id card and the expected toast, with one bad field
        // per row: a ten-digit mobile, a three-digit code, a seventeen-character id card. The last
        // row passes every local check, so only the server can reject its code.
        String[][] cases = {
                {"", "13700050012", "1234", "440105199507040547", "请正确填写姓名"},
                {"赵敏", "1370005001", "1234", "440105199507040547", "请正确填写手机号码"},
                {"赵敏", "13700050012", "123", "440105199507040547", "请正确填写验证码"},
                {"赵敏", "13700050012", "1234", "44010519950704054", "请正确填写身份证号码"},
                {"赵敏", "13700050012", "1234", "440105199507040547", "验证码不正确"}};
        for (String[] c : cases) {
            fill(login, c[0], c[1], c[2], c[3]);
            click(login, R.id.login);
            // Each toast is awaited before the next row is filled, so a slow reply is not taken
            // for the next case.
            waitFor(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
        }
        fill(login, "赵敏", "1370005001", "", "");
        click(login, R.id.btn_code);
        // The code button checks the mobile alone, and its toast ends with a full stop, unlike the
        // login toasts above.
        assertEquals("请正确填写手机号码。", ShadowToast.getTextOfLatestToast());
        // After every failed attempt, neither the login flag nor a user is stored.
        assertFalse(SharedPrefUtils.isLogined(app()));
        assertNull(StorageUtils.getUserInfo("String"));
    }
}
