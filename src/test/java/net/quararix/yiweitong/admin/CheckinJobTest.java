/*
 * Checks the hotel check-in tab as a police user sees it: the seed data's four check-ins under a
 * count header, one row's fields and its detail page, and a list that still works after a bad
 * first answer, a pull, and screens left before their answers arrive. A last case sends an upload
 * time with no clock part and expects it shown as sent.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Hotel check-ins, page by page, and one check-in's detail. */
public class CheckinJobTest extends AdminTestCase {

    @Test
    public void listPagesThroughCheckinsAndOpensOne() {
        police(5);
        AdminFunActivity fun = open(R.id.checkin).get();
        CheckinFragment checkins = CheckinFragment.getInstance();
        // The list fills asynchronously, so the test waits; rows() leaves out the header row, so 4
        // means four check-ins.
        waitFor(() -> rows(checkins) == 4);
        assertEquals("共 4 条记录", header(checkins));
        View row = row(checkins, 2);
        assertEquals("刘强", text(row, R.id.name));
        assertEquals("身份证:440104198811226716", text(row, R.id.idcard));
        assertEquals("江南大酒店", text(row, R.id.hotel));
        assertEquals("2024-05-06 08:45:00", text(row, R.id.dt));
        assertEquals("周敏", text(row(checkins, 3), R.id.name));

        row(checkins, 2).performClick();
        idle();
        assertEquals("详细信息", title(fun));
        View detail = DetailFragment.getInstance().getView();
        waitFor(() -> text(detail, R.id.name).equals("刘强"));
        assertEquals("440104198811226716", text(detail, R.id.idcard));
        // The detail keeps the 'T' between date and time, while the row shows a space there.
        assertEquals("2024-05-06T08:45:00", text(detail, R.id.checkin));
        assertEquals("广州市海珠区江南大道中200号", text(detail, R.id.address));
        // Robolectric's shadow reports the resource the drawable was made from, which shows that
        // the male icon was set.
        assertEquals(R.drawable.icon_male, shadowOf(((ImageView) detail.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, detail.findViewById(R.id.txt_mobile).getVisibility());
    }

    @Test
    public void failedAndLateAnswersLeaveTheListWorking() throws Exception {
        police(10);
        CheckinFragment checkins = CheckinFragment.getInstance();
        // an answer that is no JSON
        ActivityController<AdminFunActivity> screen = failThenPull(R.id.checkin, checkins, "getCheckinList", "稍后再试");
        // The pull after the failed first load brings back all four rows.
        assertEquals(4, rows(checkins));
        // This screen is destroyed before the next runs so that only one AdminFunActivity is alive
        // at a time.
        screen.pause().stop().destroy();
        leaveBeforeAnswer(R.id.checkin, null);
        // With a fragment given, the list answer arrives and a row is tapped, so it is the
        // detail's answer that arrives after the screen is gone.
        leaveBeforeAnswer(R.id.checkin, checkins);
    }

    @Test
    public void aShortUploadTimeShowsWhole() throws Exception {
        police(11);
        hold("getCheckinList", "{\"errcode\":0,\"data\":[{\"ID\":3,\"Name\":\"刘强\",\"IDCardNum\":\"440104198811226716\","
                + "\"HotelName\":\"江南大酒店\",\"UploadDT\":\"2024-05-06\"}],\"data_total\":1}");
        open(R.id.checkin);
        release();
        // A time without a clock part is shown as is, neither cut nor padded.
        assertEquals("2024-05-06", text(row(CheckinFragment.getInstance(), 0), R.id.dt));
    }
}
