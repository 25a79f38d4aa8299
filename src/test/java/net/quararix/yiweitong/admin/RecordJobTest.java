/*
 * Drives the admin record tab under Robolectric. Once door logs exist for one person and an admin
 * is signed in, it waits for the list to fill. It checks each row's name, door and timestamp, then
 * opens one row's detail page. It also checks that a failed first load, and screens closed before
 * the server answers, leave the list working.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.LocalDate;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The door logs LauncherActivity uploaded, listed and shown one by one. */
public class RecordJobTest extends AdminTestCase {

    @Test
    public void uploadedDoorLogsAppearAndOpen() {
        openDoors("陈记录", 1);
        police(2);
        AdminFunActivity fun = open(R.id.record).get();
        RecordFragment records = RecordFragment.getInstance();
        // The list fills asynchronously, so the test waits for at least three rows; asserting
        // straight after opening would see an empty list.
        waitFor(() -> rows(records) >= 3);
        // newest first: the last door's reply came last
        String today = LocalDate.now().toString();
        String[] doors = {"海幢小区 正门", "龙凤花园 北门", "龙凤花园 东门"};
        for (int i = 0; i < 3; i++) {
            View row = row(records, i);
            assertEquals("陈记录", text(row, R.id.name));
            assertEquals(doors[i], text(row, R.id.address));
            // Only today's date and the HH:mm:ss shape are checked, since the exact second each
            // log was written is not known in advance.
            assertTrue(text(row, R.id.dt).matches(today + " \\d\\d:\\d\\d:\\d\\d"));
        }
        String time = text(row(records, 1), R.id.dt);

        // Row 1 is the second door, and its time was kept just above so the detail's check-in can
        // be compared with it.
        row(records, 1).performClick();
        idle();
        assertEquals("详细信息", title(fun));
        View detail = DetailFragment.getInstance().getView();
        waitFor(() -> text(detail, R.id.dept).equals("北门"));
        assertEquals("陈记录", text(detail, R.id.name));
        assertEquals("440105197803152317", text(detail, R.id.idcard));
        // The detail shows the time with a T between date and time, and the list uses a space;
        // replacing the T makes the two comparable.
        assertEquals(time, text(detail, R.id.checkin).replace("T", " "));
        assertEquals("13770090001", text(detail, R.id.mobile));
        assertEquals("龙凤花园", text(detail, R.id.address));
        assertEquals(View.GONE, detail.findViewById(R.id.sex).getVisibility());
    }

    @Test
    public void failedAndLateAnswersLeaveTheListWorking() throws Exception {
        openDoors("陈离开", 4);
        police(13);
        RecordFragment records = RecordFragment.getInstance();
        // The first getRecordList request is answered with REFUSED, yet the list still ends with
        // at least three rows, so a failed load does not block a later one.
        ActivityController<AdminFunActivity> screen = failThenPull(R.id.record, records, "getRecordList", REFUSED);
        assertTrue(rows(records) >= 3);
        screen.pause().stop().destroy();
        leaveBeforeAnswer(R.id.record, null);
        // The check is run once with null and once with the fragment, so both starting states are
        // covered.
        leaveBeforeAnswer(R.id.record, records);
    }
}
