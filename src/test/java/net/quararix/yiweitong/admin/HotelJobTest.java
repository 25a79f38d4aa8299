/*
 * Checks the hotel tab: the seed data's three hotels under a count header, the first row's name,
 * address and phone, and the third row's name. It then runs a refused first load followed by a
 * pull, and leaves a screen before its answer arrives.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;

import android.view.View;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The hotels, page by page. */
public class HotelJobTest extends AdminTestCase {

    @Test
    public void listPagesThroughHotels() {
        police(4);
        open(R.id.hotel).get();
        HotelFragment hotels = HotelFragment.getInstance();
        waitFor(() -> rows(hotels) == 3);
        assertEquals("共 3 条记录", header(hotels));
        View first = row(hotels, 0);
        assertEquals("海珠宾馆", text(first, R.id.name));
        assertEquals("广州市海珠区南华西路100号", text(first, R.id.address));
        assertEquals("电话:020-84440001", text(first, R.id.phone));
        assertEquals("北京路旅舍", text(row(hotels, 2), R.id.name));
    }

    @Test
    public void failedAndLateAnswersLeaveTheListWorking() throws Exception {
        police(9);
        HotelFragment hotels = HotelFragment.getInstance();
        // The first getHotelList answer is REFUSED, an errcode 1 reply, and the pull then loads
        // the three hotels.
        ActivityController<AdminFunActivity> screen = failThenPull(R.id.hotel, hotels, "getHotelList", REFUSED);
        assertEquals(3, rows(hotels));
        screen.pause().stop().destroy();
        leaveBeforeAnswer(R.id.hotel, null);
    }
}
