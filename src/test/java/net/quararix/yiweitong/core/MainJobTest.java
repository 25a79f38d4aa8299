/*
 * Checks that each of MainActivity's three buttons starts its own home activity. It reads the
 * started intent right after every click, so each button is checked on its own.
 */
package net.quararix.yiweitong.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import net.quararix.yiweitong.AdminActivity;
import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LandlordActivity;
import net.quararix.yiweitong.MainActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.TenantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity's three buttons open the three homes. */
public class MainJobTest extends AppTestCase {

    @Test
    public void buttonsOpenTheHomes() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.admin);
        // nextStarted takes the next started intent, so the three checks must follow the click
        // order.
        assertEquals(AdminActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.landlord);
        assertEquals(LandlordActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tenant);
        assertEquals(TenantActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
