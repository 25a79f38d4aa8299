/*
 * Checks the danger tab against door records made by openDoors: a landlord opens the seed doors,
 * then a police user finds the landlord's name on the third-newest record and opens its detail.
 * The second case runs a failed first load, a pull and screens left before their answers arrive.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The danger list and its detail. */
public class DangerJobTest extends AdminTestCase {

    @Test
    public void listAndDetail() {
        openDoors("陈危险", 2);
        police(6);
        AdminFunActivity fun = open(R.id.danger).get();
        DangerFragment danger = DangerFragment.getInstance();
        // openDoors adds three records, so at least three rows are expected, and newest first
        // index 2 is the 东门 record.
        waitFor(() -> rows(danger) >= 3);
        View row = row(danger, 2);
        assertEquals("陈危险", text(row, R.id.name));
        assertEquals("龙凤花园 东门", text(row, R.id.address));
        // The row's time is kept so it can be compared with the detail's, whose 'T' is replaced by
        // a space.
        String time = text(row, R.id.dt);

        row.performClick();
        idle();
        assertEquals("详细信息", title(fun));
        View detail = DetailFragment.getInstance().getView();
        // The detail fills asynchronously; the door name lands in dept while the place lands in
        // address.
        waitFor(() -> text(detail, R.id.dept).equals("东门"));
        assertEquals("陈危险", text(detail, R.id.name));
        assertEquals("440105197803152317", text(detail, R.id.idcard));
        assertEquals(time, text(detail, R.id.checkin).replace("T", " "));
        // openDoors formats the mobile as 1377009 plus n in four digits, so n = 2 gives
        // 13770090002.
        assertEquals("13770090002", text(detail, R.id.mobile));
        assertEquals("龙凤花园", text(detail, R.id.address));
    }

    @Test
    public void failedAndLateAnswersLeaveTheListWorking() throws Exception {
        openDoors("陈离开", 5);
        police(14);
        DangerFragment danger = DangerFragment.getInstance();
        ActivityController<AdminFunActivity> screen = failThenPull(R.id.danger, danger, "getRecordList", null);
        assertTrue(rows(danger) >= 3);
        screen.pause().stop().destroy();
        leaveBeforeAnswer(R.id.danger, null);
        leaveBeforeAnswer(R.id.danger, danger);
    }
}
