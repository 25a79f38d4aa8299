/*
 * Tests sign-in on WXEntryActivity through the WeChat SDK. With WeChat installed, a tap sends an
 * auth request. Its answer comes back as a new intent, and the activity stores the openid and
 * unionid and then starts LauncherActivity. A cancelled answer, or a device without WeChat, stores
 * nothing.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.SharedPrefUtils;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through WeChat on WXEntryActivity. */
public class WechatJobTest extends AppTestCase {

    @Test
    public void signsInAndStartsAgain() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering this package makes the app treat WeChat as installed; the last test leaves
        // it out.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
        click(entry.get(), R.id.login);
        // WeChat answers to the app's entry activity (singleTop: the open screen gets it)
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // newIntent hands the answer to the open activity, as a singleTop launch would.
        entry.newIntent(answer);
        // Sign-in finishes in the background, and the WeChat login flag marks it done.
        waitFor(() -> SharedPrefUtils.isWeixinLogined(app()));

        JSONObject info = (JSONObject) StorageUtils.getWeixinInfo("JSONObject");
        // Both ids must be present and non-empty.
        assertFalse(info.getString("openid").isEmpty() || info.getString("unionid").isEmpty());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void failedAnswerStoresNothing() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -2; // the user cancelled
        Bundle extras = new Bundle();
        // The cancelled response is packed into intent extras the way the SDK delivers it, so the
        // activity handles it during setup.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        idle();
        assertEquals("微信登录失败，请重试。", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefUtils.isWeixinLogined(app()));
        assertNull(StorageUtils.getWeixinInfo("String"));
        // On failure the activity does not finish.
        assertFalse(entry.isFinishing());
    }

    @Test
    public void withoutWechatAsksToInstallIt() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // the app then ends itself after 2 s (System.exit): the looper is not run that far
        click(entry, R.id.login);
        assertEquals("请安装微信后再使用本软件", ShadowToast.getTextOfLatestToast());
        // Nothing is started, since no auth request can be sent.
        assertNull(nextStarted());
    }
}
