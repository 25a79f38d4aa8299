/*
 * Robolectric tests of tenant registration from the landlord's QR code, plus static helpers that
 * other tenant tests reuse. scan() draws the code text into a new album image, drives the scan
 * screen's album pick, forwards its result to home by hand and returns the intent home starts
 * next; a TenantFunActivity built from that intent opens on the upload page, tab 8. pictures()
 * fills the three pictures, next moves to the info page, tab 9, and submit() picks the check-in
 * day and uploads until tab 10 exists. The pictures are solid colour JPEGs, and tint() reads the
 * centre pixel so the tests can tell which picture ended up where on the server.
 */
package net.quararix.yiweitong.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.CaptureActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.TenantActivity;
import net.quararix.yiweitong.utils.GlobalUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from the landlord's QR code, with the three pictures, the info page and the upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterJobTest extends AppTestCase {

    /**
     * Two rooms separated by "||", each written as a number, "==" and the room's name.
     */
    static final String ROOMS = "1==龙凤花园1栋201房||2==龙凤花园1栋302房";
    // What the landlord's QR page makes for his two rooms in 龙凤花园
    static final String CODE = "YIWEITONG://440105197803152317/openid/unionid/" + ROOMS;

    @Test
    public void registersFromTheLandlordsCode() throws Exception {
        JSONObject user = bind("TENANT", "赵敏", "13915150101", "440105199002021512");
        TenantActivity home = home();
        Intent scanned = scan(home, CODE);
        TenantFunActivity fun = Robolectric.buildActivity(TenantFunActivity.class, scanned).setup().get();
        View upload = page(fun, 8);
        // A tenant with no record yet gets this toast when the upload page loads.
        waitFor(() -> "未找到租客资料".equals(ShadowToast.getTextOfLatestToast()));
        tap(upload, R.id.next);
        // next is refused until all three pictures are present.
        assertEquals("请上传身份证及照片。", ShadowToast.getTextOfLatestToast());
        pictures(fun);
        tap(upload, R.id.next);

        // The landlord's two rooms, and the stored user's fields: the OCR stand-in's error leaves them
        View info = page(fun, 9);
        GridLayout grid = info.findViewById(R.id.grid);
        // The first room goes in the address field and the second in the grid's last child.
        assertEquals("龙凤花园1栋201房 龙凤花园1栋302房", text(info, R.id.address) + " " + ((TextView) grid.getChildAt(grid.getChildCount() - 1)).getText());
        // Name, ID number and mobile are filled from the bound user.
        assertEquals("赵敏 440105199002021512 13915150101", text(info, R.id.name) + " " + text(info, R.id.idcard) + " " + text(info, R.id.mobile));
        tap(info, R.id.next);
        // next is refused until the check-in day is picked.
        assertEquals("请填写完整的信息。", ShadowToast.getTextOfLatestToast());
        String day = submit(fun);

        JSONObject tenant = tenant(user.getInt("ID"));
        // The server keeps the rooms exactly as the code carried them, and start_at equals the day
        // that submit() picked.
        assertEquals("赵敏 440105199002021512 13915150101 " + day + " " + ROOMS, tenant.getString("name") + " " + tenant.getString("id_card")
                + " " + tenant.getString("mobile") + " " + tenant.getString("start_at") + " " + tenant.getString("address"));
        // front from the ID card camera (blue card), back from the album (red), photo from the camera (green)
        assertEquals("BRG", tints(tenant));

        // Once RefreshService has stored uploaded 1, the upload tile opens the own record
        refresh();
        click(home, R.id.upload);
        // The started intent carries the tab in a bundle extra named "Message".
        assertEquals(13, nextStarted().getBundleExtra("Message").getInt("TAB_INDEX"));
    }

    @Test
    public void refusesOtherCodes() throws Exception {
        bind("TENANT", "孙立", "13915150102", "440105199002021520");
        TenantActivity home = home();
        // A plain web link starts nothing, so scan() returns null, and the toast names the kind of
        // code that was expected.
        assertNull(scan(home, "http://www.vendor.example/web/index.html"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("二维码，请确认。"));
        // A code of the right scheme but without the two path segments between the ID number and
        // the rooms is also refused.
        assertNull(scan(home, "YIWEITONG://440105197803152317/" + ROOMS));
        assertEquals("二维码数据不正确，请确认。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheCameraPictureOnARecreateAndDropsALateUploadAnswer() throws Exception {
        bind("TENANT", "周琳", "13915150103", "440105199002021539");
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class, scan(home(), CODE)).setup();
        // Android recreates the page while the camera takes the photo
        tap(page(c.get(), 8), R.id.photo);
        press("拍摄");
        // The camera request carries the content uri the picture must be written to, in
        // EXTRA_OUTPUT.
        Intent request = nextStarted();
        // The page is recreated between the request and its result, so the photo path must survive
        // the recreation.
        c.recreate();
        write(app().getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.GREEN);
        // The result goes to the recreated page with no data intent, since the camera wrote
        // straight to the given uri.
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, null);
        UploadFragment upload = (UploadFragment) c.get().getSupportFragmentManager().findFragmentByTag(GlobalUtils.FRAGMENT_TENANT_TABS[8]);
        // The fragment of the recreated page must point at the green picture just written.
        assertEquals('G', tint(BitmapFactory.decodeFile(upload.mPhotoPath)));

        // the recreated page takes the pictures; it is left before the upload's answer
        pictures(c.get());
        tap(page(c.get(), 8), R.id.next);
        View info = page(c.get(), 9);
        tap(info, R.id.lay_checkin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Held from here, so the upload's answer is not delivered before the page is destroyed.
        hold();
        info.findViewById(R.id.next).performClick();
        c.pause().stop().destroy();
        // Released after destruction, so the late answer arrives for a page that is gone and the
        // test passes only if it is dropped without throwing.
        release();
    }

    /** Registers a bound tenant through the app's pages and refreshes the stored user and doors; returns the user. */
    static JSONObject register(String name, String mobile, String idcard) throws Exception {
        JSONObject user = bind("TENANT", name, mobile, idcard);
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class, scan(home(), CODE)).setup();
        pictures(c.get());
        tap(page(c.get(), 8), R.id.next);
        submit(c.get());
        // Next on tab 10 finishes the page, which the following line asserts.
        tap(page(c.get(), 10), R.id.next);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Refreshing stores the user with uploaded = 1 and the doors, which callers such as
        // RecordJobTest rely on.
        refresh();
        return user;
    }

    static TenantActivity home() {
        // Camera and storage permissions are granted before the home screen is built, so the scan
        // and camera taps take the granted path.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(TenantActivity.class).setup().get();
    }

    /** Picks a picture of the text's QR code in the scan screen the upload tile opens; returns what home starts then. */
    static Intent scan(TenantActivity home, String text) throws Exception {
        // The upload tile opens the scan screen while the tenant has not uploaded yet.
        click(home, R.id.upload);
        Intent request = nextStarted();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        Uri picked = album("code.png", "image/png");
        try (OutputStream out = app().getContentResolver().openOutputStream(picked)) {
            // A 400 by 400 QR image of the text; PNG is lossless, so the quality argument of 100
            // has no effect.
            CodeUtils.createImage(text, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(capture, R.id.album);
        // The picker's result is delivered by hand, because Robolectric does not run the picker or
        // route its result.
        shadowOf(capture).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
        // The scan screen's result is likewise forwarded to home, which then decides whether to
        // start the register page.
        shadowOf(home).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
        // null when home started nothing for this code.
        return nextStarted();
    }

    /** The three pictures on the upload page: front by the ID card camera, back from the album, photo by the camera. */
    static void pictures(TenantFunActivity fun) throws Exception {
        View upload = page(fun, 8);
        ContentResolver resolver = app().getContentResolver();
        tap(upload, R.id.idcard_front);
        press("拍摄");
        Intent request = nextStarted();
        // The ID card camera is built from the request and its result is read right after setup,
        // so whatever it sets while starting is what the upload page receives.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        shadowOf(fun).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        tap(upload, R.id.idcard_back);
        press("从相册选择");
        Uri picked = album("back.jpg", "image/jpeg");
        // The back is a red JPEG chosen from the album.
        write(resolver.openOutputStream(picked), Color.RED);
        shadowOf(fun).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));

        tap(upload, R.id.photo);
        press("拍摄");
        request = nextStarted();
        // The photo is a green JPEG written to the camera's EXTRA_OUTPUT uri, so the result needs
        // no data intent.
        write(resolver.openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.GREEN);
        shadowOf(fun).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** A new picture in the album; returns its content:// uri. */
    static Uri album(String name, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        // Inserting into the external images table gives a content uri that the app can read back.
        return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Picks the check-in day on the info page and uploads; returns the day. */
    static String submit(TenantFunActivity fun) {
        View info = page(fun, 9);
        tap(info, R.id.lay_checkin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(info, R.id.next);
        // The upload answers asynchronously, and tab 10's fragment only exists once it has
        // arrived.
        waitFor(() -> fun.getSupportFragmentManager().findFragmentByTag(GlobalUtils.FRAGMENT_TENANT_TABS[10]) != null);
        // Asserts that tab 10 is the one now shown.
        page(fun, 10);
        // The info view still holds the picked day after tab 10 is shown.
        return text(info, R.id.checkin);
    }

    static void refresh() {
        ServiceController<RefreshService> service = Robolectric.buildService(RefreshService.class).create();
        // Waits for both the doors and a stored user with uploaded = 1; optInt gives 0 while the
        // field is missing, so an older stored user keeps it waiting.
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null && ((JSONObject) StorageUtils.getUserInfo("JSONObject")).optInt("uploaded") == 1);
        // Destroyed only after the stored data is present, so the refresh has completed.
        service.destroy();
    }

    /** The view of the tab's fragment, which must be the one shown. */
    static View page(TenantFunActivity fun, int tab) {
        // Idling first lets pending fragment transactions commit; a missing tag then fails with a
        // NullPointerException and a hidden tab fails the assertion.
        idle();
        Fragment fragment = fun.getSupportFragmentManager().findFragmentByTag(GlobalUtils.FRAGMENT_TENANT_TABS[tab]);
        assertTrue(fragment.isVisible());
        return fragment.getView();
    }

    static void tap(View page, int id) {
        page.findViewById(id).performClick();
        // Idling after the click lets the click's posted work run before the caller checks
        // results.
        idle();
    }

    static Bitmap solid(int color) {
        // A small 24 by 16 bitmap filled with one colour; only its centre pixel is read back.
        Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void write(OutputStream out, int color) throws Exception {
        // JPEG at quality 90 is lossy, so channel values may shift slightly, but a solid colour
        // keeps its dominant channel, which is all that tint() compares.
        solid(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The main colour (R, G or B) of the stored front, back and photo pictures. */
    static String tints(JSONObject tenant) throws Exception {
        String tints = "";
        for (String key : new String[]{"idcard_image_front_url", "idcard_image_back_url", "photo_url"}) {
            // The stored field holds a path, which is prefixed with the portal's host before
            // downloading.
            byte[] jpeg = fetch("https://www.rental-portal.example" + tenant.getString(key));
            tints += tint(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
        return tints;
    }

    static char tint(Bitmap bitmap) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
        // Picks the largest channel, with ties going to the earlier one: (200, 10, 10) gives R,
        // (10, 200, 10) gives G, and a grey (128, 128, 128) gives R.
        int max = rgb[0] >= rgb[1] && rgb[0] >= rgb[2] ? 0 : rgb[1] >= rgb[2] ? 1 : 2;
        return "RGB".charAt(max);
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }
}
