/*
 * Drives the tenant's help form under Robolectric. In seekHelp a bound tenant with a fixed
 * location opens the form from the home screen and finds name, mobile and address filled. The test
 * picks a district and a category from dialogs, blanks each field in turn to check its own toast,
 * then sends the full form and waits for the finish page. leavingBeforeTheAnswers fills the form
 * directly, sends it and destroys the page while answers are held. It passes only if those late
 * answers throw nothing.
 */
package net.quararix.yiweitong.tenant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;


import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.TenantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Seeking help from the tenant's home.
 */
public class HelpJobTest extends AppTestCase {

    /** Takes the picker's first choices. */
    private static void pick(Activity page, int id) {
        // The positive button accepts whatever the dialog has selected when it opens, so
        // seekHelp's expected texts are those defaults, such as "海珠区-南华西街道-龙凤社区" for the district.
        click(page, id);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the posted work run so the field shows the choice before the caller reads it.
        idle();
    }

    private static void next(Activity page, String toast) {
        click(page, R.id.next);
        // Only the latest toast is compared, so each call must be the press that raised the
        // expected message.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The phone stands at 龙凤花园, and the app may locate it. */
    private static void locate() {
        // The permissions are granted on the application before any page opens, so the activity
        // already holds them when it reads the location.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A GPS fix set as the last known location; seekHelp expects the address derived from it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1106);
        here.setLongitude(113.2561);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void seekHelp() throws Exception {
        bind("TENANT", "王小明", "13571060201", "440106199106077230");
        locate();

        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.help);
        Activity page = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup().get();
        View form = page.getWindow().getDecorView();
        // Runs the posted work that fills the name and mobile from the bound tenant.
        idle();
        assertEquals("王小明", text(form, R.id.name));
        assertEquals("13571060201", text(form, R.id.mobile));
        // The address comes later than the name and mobile, so the test waits until it is
        // non-empty.
        waitFor(() -> !text(form, R.id.address).isEmpty());
        assertEquals("广州市海珠区南华西路龙凤街12号", text(form, R.id.address));
        // The location fills the address only: the user picks the region.
        next(page, "请选择区域");
        pick(page, R.id.district);
        assertEquals("海珠区-南华西街道-龙凤社区", text(form, R.id.district));
        pick(page, R.id.category);
        assertEquals("火警", text(form, R.id.category));
        ((EditText) page.findViewById(R.id.intro)).setText("楼道起火");

        // Each missing field, in the order checked, gives its own toast.
        int[] fields = {R.id.name, R.id.mobile, R.id.district, R.id.address, R.id.category, R.id.intro};
        String[] toasts = {"请填写姓名", "请填写手机", "请选择区域", "请填写地址", "请选择类型", "请填写详情"};
        // Only one field is invalid per round, so the toast shows which check fails first. The
        // value is put back so the next round starts from a full form.
        for (int i = 0; i < fields.length; i++) {
            EditText field = page.findViewById(fields[i]);
            String value = field.getText().toString();
            // A 10-digit mobile gets the same toast as an empty one, so the check is more than
            // non-empty.
            field.setText(fields[i] == R.id.mobile ? "1357106020" : "");
            next(page, toasts[i]);
            field.setText(value);
        }

        // The full form is taken: the finish page shows.
        click(page, R.id.next);
        waitFor(() -> "登记完成".equals(title(page)));
    }

    @Test
    public void leavingBeforeTheAnswers() throws Exception {
        bind("TENANT", "王小红", "13571060202", "440106199106077249");
        locate();
        // hold() comes before setup, so the page's first answers are already held.
        hold();
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class,
                message(TenantFunActivity.class, "TAB_INDEX", 4)).setup();
        // the full form is sent, and the page left before the location's and the request's answers
        String[] form = {"海珠区-南华西街道-龙凤社区", "龙凤街12号", "火警", "楼道起火"};
        int[] fields = {R.id.district, R.id.address, R.id.category, R.id.intro};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) c.get().findViewById(fields[i])).setText(form[i]);
        }
        c.get().findViewById(R.id.next).performClick();
        // The page is destroyed before release(), so held answers reach a finished activity.
        c.pause().stop().destroy();
        release();
    }
}
