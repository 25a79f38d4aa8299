package net.quararix.yiweitong.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LandlordActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.StorageUtils;
import net.quararix.yiweitong.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Rooms to a QR code, shared to WeChat and QQ. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeJobTest extends AppTestCase {

    /** Puts an app of that package on the device. */
    static void install(String pkg) {
        // Only the package name is set, which is enough for the app's "is it installed" check to
        // find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The text of the QR code that fills the picture (a pure code, which ZXing then always finds). */
    static String decode(Bitmap bmp) throws Exception {
        // One int per pixel, row by row: a 300×300 picture gives 90000 entries.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // PURE_BARCODE skips the search for finder patterns, so the picture must hold nothing but
        // the code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void roomsToQRCodeAndShare() throws Exception {
        // signed in with WeChat before, WeChat installed for the share
        install("com.tencent.mm");
        // The openid and unionid stored here are the o1 and u1 that appear in the QR text.
        StorageUtils.saveWeixinInfo("{\"openid\":\"o1\",\"unionid\":\"u1\"}");
        bind("LANDLORD", "陈国华", "13911170011", "440105197803152317");

        // the landlord's buildings with their rooms; next needs a ticked room
        click(Robolectric.buildActivity(LandlordActivity.class).setup().get(), R.id.upload);
        Activity fun = Robolectric.buildActivity(LandlordFunActivity.class, nextStarted()).setup().get();
        View page = fun.getWindow().getDecorView();
        waitFor(() -> view(page, "龙凤花园1栋201房") != null);
        assertNotNull(view(page, "龙凤花园1栋302房"));
        // 盐运西大院 must not be listed among this landlord's buildings.
        assertNull(view(page, "盐运西大院"));
        ExpandableListView rooms = fun.findViewById(R.id.data_view);
        View other = view(page, "海幢小区");
        // The second building's rooms are listed only once its group is expanded.
        rooms.performItemClick(other, rooms.getPositionForView(other), 0);
        waitFor(() -> view(page, "海幢小区3栋105房") != null);
        click(fun, R.id.next);
        assertEquals("请选择出租房屋。", ShadowToast.getTextOfLatestToast());
        // Ticking and then unticking the room leaves nothing ticked, so next must refuse again.
        view(page, "海幢小区3栋105房").performClick();
        view(page, "海幢小区3栋105房").performClick();
        // Without the reset, the earlier identical toast would satisfy the next assertion even if
        // no new toast came.
        ShadowToast.reset();
        click(fun, R.id.next);
        assertEquals("请选择出租房屋。", ShadowToast.getTextOfLatestToast());
        view(page, "龙凤花园1栋201房").performClick();
        view(page, "龙凤花园1栋302房").performClick();
        click(fun, R.id.next);
        // the QR code: idcard, WeChat ids and the two rooms
        ImageView qr = fun.findViewById(R.id.igv_qrcode);
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // The format is idcard/openid/unionid and then the rooms as "n==room", joined by "||" and
        // numbered from 1.
        assertEquals("YIWEITONG://440105197803152317/o1/u1/1==龙凤花园1栋201房||2==龙凤花园1栋302房", text);

        // WeChat: the stand-in answers the share at WXEntryActivity, which goes back
        click(fun, R.id.igv_weixin);
        Activity share = Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup().get();
        assertTrue(share.isFinishing());

        // QQ: the permissions first, then QQ itself
        click(fun, R.id.igv_qq);
        ShadowActivity.PermissionsRequest ask = shadowOf(fun).getLastRequestedPermission();
        // Two results, one for each permission asked for; denying both must lead to the prompt
        // below.
        fun.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertNotNull(find("请赋予使用相机等相关权限。"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(fun, R.id.igv_qq);
        assertEquals("请安装QQ。", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        // Clears the earlier started intents so nextStarted returns the QQ share.
        shadowOf(app()).clearNextStartedActivities();
        click(fun, R.id.igv_qq);
        Intent qq = nextStarted();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        Uri picture = qq.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app().getContentResolver().openInputStream(picture)) {
            // The picture handed to QQ must hold the same code as the one on screen.
            assertEquals(text, decode(BitmapFactory.decodeStream(in)));
        }

        // home closes the page
        click(fun, R.id.btn_home);
        assertTrue(fun.isFinishing());
    }

    @Test
    public void recreatedPageKeepsItsQRCode() throws Exception {
        bind("LANDLORD", "陈国华", "13911170012", "440105197803152317");
        ActivityController<LandlordFunActivity> fun = Robolectric.buildActivity(LandlordFunActivity.class).setup();
        View page = fun.get().getWindow().getDecorView();
        waitFor(() -> view(page, "龙凤花园1栋201房") != null);
        view(page, "龙凤花园1栋201房").performClick();
        click(fun.get(), R.id.next);
        // turned: the QR code tab comes back with its code
        fun.recreate();
        idle();
        assertEquals("出租二维码", title(fun.get()));
        ImageView qr = fun.get().findViewById(R.id.igv_qrcode);
        assertTrue(qr.isShown());
        // With one room ticked, the text ends with entry 1 only.
        assertTrue(decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).endsWith("/1==龙凤花园1栋201房"));
        answered();
    }

    @Test
    public void roomListAnswersAfterLeaving() throws Exception {
        // the rooms come after the page was left
        hold();
        // The held room list is answered only after destroy; the test passes if that late answer
        // does not crash.
        Robolectric.buildActivity(LandlordFunActivity.class).setup().pause().stop().destroy();
        release();

        // no server: the failure comes after the page was left
        hold("getLandlordRoomList", null);
        Robolectric.buildActivity(LandlordFunActivity.class).setup().pause().stop().destroy();
        release();

        // or 消取 on its dialog, and the page is left before it would close 5 s later
        hold("getLandlordRoomList", null);
        ActivityController<LandlordFunActivity> fun = Robolectric.buildActivity(LandlordFunActivity.class).setup();
        release();
        press("消取");
        fun.pause().stop().destroy();
        // Runs the dialog's delayed close, which falls 5 s later on a destroyed page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
