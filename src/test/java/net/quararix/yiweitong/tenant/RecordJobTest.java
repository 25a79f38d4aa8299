/*
 * Robolectric tests of the tenant's own-record page, tab 13 of TenantFunActivity. Most tests first
 * register a tenant through RegisterJobTest.register, which runs the app's pages and a refresh,
 * then record() opens tab 13 and waits until the name is filled. The page, tap and tint helpers
 * come from RegisterJobTest, and pictures are told apart by the dominant colour of their centre
 * pixel. leavingBeforeTheAnswers brackets the destruction of the page with hold() and release() so
 * that the server's answers and the picture downloads arrive after the page is gone.
 */
package net.quararix.yiweitong.tenant;

import static net.quararix.yiweitong.tenant.RegisterJobTest.page;
import static net.quararix.yiweitong.tenant.RegisterJobTest.tap;
import static net.quararix.yiweitong.tenant.RegisterJobTest.tint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;

import java.time.Duration;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The tenant's own record page (tab 13): status and pictures, modify, unregister. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordJobTest extends AppTestCase {

    @Test
    public void showsAndModifiesTheRecord() throws Exception {
        RegisterJobTest.register("钱进", "13915150201", "440105199003031513");
        TenantFunActivity fun = record();
        View record = page(fun, 13);
        // Both status fields read "under review" for a newly registered tenant, followed by the
        // name.
        assertEquals("正在审核 正在审核 钱进", text(record, R.id.checked) + " " + text(record, R.id.txt_checked) + " " + text(record, R.id.name));
        // the two rooms, a row each
        View second = view(record.findViewById(R.id.grid), "龙凤花园1栋302房");
        // The paused main looper is advanced by 100 ms before the row positions are compared,
        // since getTop() is only meaningful after layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second room's row must lie below the address view, so each room gets its own row.
        assertTrue(second.getTop() > record.findViewById(R.id.address).getTop());
        // the pager shows photo (green) and idcard back (red) first
        RollPagerView pictures = record.findViewById(R.id.ads);
        // The pager holds three pictures, while only the first two are checked below.
        assertEquals(3, pictures.getAdapter().getCount());
        // picture() returns null until the pager has created that page's view, so this waits for
        // both downloads to show.
        waitFor(() -> picture(pictures, 0) != null && picture(pictures, 1) != null);
        // One letter per picture in page order: G for the photo, then R for the ID card back.
        assertEquals("GR", "" + tint(picture(pictures, 0).getBitmap()) + tint(picture(pictures, 1).getBitmap()));

        // modify goes back to the upload page, which loads the stored pictures
        tap(record, R.id.modify);
        // Confirms the dialog that the modify tap opens.
        press("确定");
        UploadFragment upload = UploadFragment.getInstance();
        // The upload page counts as loaded only when all three stored pictures have local paths.
        waitFor(() -> upload.mPhotoPath != null && upload.mIDCardBackPath != null && upload.mIDCardFrontPath != null);
        // With the paths loaded, next can move to the info page without new pictures being taken.
        tap(page(fun, 8), R.id.next);
        // The info page shows the first of the two rooms.
        assertEquals("龙凤花园1栋201房", text(page(fun, 9), R.id.address));
        // Submitting again finishes the modification, as in a first registration.
        RegisterJobTest.submit(fun);
    }

    @Test
    public void unregisters() throws Exception {
        JSONObject user = RegisterJobTest.register("李清", "13915150202", "440105199003031521");
        TenantFunActivity fun = record();
        View record = page(fun, 13);
        tap(record, R.id.unregister);
        // Unregistering asks for confirmation first.
        assertNotNull(find("注销后不可恢复，确定要注销资料？"));
        press("确定");
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // On the server the tenant's checked field becomes 2 once the unregistration is accepted.
        assertEquals(2, tenant(user.getInt("ID")).getInt("checked"));
        assertEquals("已经注销", text(record, R.id.checked));
        // The stored user and the stored doors are both cleared, so nothing stays to open doors
        // with.
        assertNull(StorageUtils.getUserInfo("JSONObject"));
        assertNull(StorageUtils.getSwitchInfo("JSONArray"));
        // and offers to leave the app
        assertNotNull(find("资料已经被注销!现在退出"));
        press("确定");
        // Confirming the exit dialog finishes the page and kills the app's own process, which
        // ShadowProcess records rather than performs.
        assertTrue(fun.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void leavingBeforeTheAnswers() throws Exception {
        RegisterJobTest.register("孙静", "13915150203", "440105199003031548");
        // the record's, the unregister's and the pictures' (on the way to modify) answers come after the page is left
        hold();
        // Built directly rather than through record(), because record() would wait for an answer
        // that is being held.
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class, message(TenantFunActivity.class, "TAB_INDEX", 13)).setup();
        View record = page(c.get(), 13);
        tap(record, R.id.unregister);
        press("确定");
        tap(record, R.id.modify);
        press("确定");
        // The page is destroyed before release(), so every held answer reaches a page that is
        // already gone.
        c.pause().stop().destroy();
        release();
        // the three downloads post messages 10-12
        Handler pictures = UploadFragment.getInstance().mHandler;
        // The downloads run off the main thread, so this polls in real time for up to 30 seconds
        // until messages 10, 11 and 12 are all queued; on timeout it goes on regardless.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            if (pictures.hasMessages(10) && pictures.hasMessages(11) && pictures.hasMessages(12)) break;
            Thread.sleep(10);
        }
        // Delivers the queued messages to a fragment whose page is gone; the test asserts nothing,
        // so it fails only if this handling throws.
        idle();
    }

    /** The own-record page the upload tile opens once uploaded, loaded. */
    static TenantFunActivity record() {
        // Opens tab 13 through the same "TAB_INDEX" message that the home tile sends.
        TenantFunActivity fun = Robolectric.buildActivity(TenantFunActivity.class, message(TenantFunActivity.class, "TAB_INDEX", 13)).setup().get();
        // The name field stays empty until the record's answer has been shown.
        waitFor(() -> text(page(fun, 13), R.id.name).length() > 0);
        return fun;
    }

    /**
     * Returns null while the pager has no child for this page, so page 1 needs at least two
     * children; a drawable that is not a BitmapDrawable would throw on the cast.
     */
    static BitmapDrawable picture(RollPagerView pager, int page) {
        // instantiateItem adds the pages' views in page order
        return pager.getChildCount() > page ? (BitmapDrawable) ((ImageView) pager.getChildAt(page)).getDrawable() : null;
    }
}
