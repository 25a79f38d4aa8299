/*
 * Robolectric tests of the rooms list, tab 7 of TenantFunActivity, which the home room tile opens
 * and which loads from the server page by page, and of the room detail page, tab 12. The first
 * test checks the header count, that scrolling to the end asks for a second page which adds
 * nothing, and the fields of a tapped room. The second test uses hold() and release() around
 * destroying pages so that answers arrive late, and checks that a failed load is loaded again by
 * pulling the list.
 */
package net.quararix.yiweitong.tenant;

import static net.quararix.yiweitong.tenant.RegisterJobTest.page;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;


import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.TenantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rooms list the home's room tile opens, paged from the server; a tap shows the room. */
public class RoomsJobTest extends AppTestCase {

    @Test
    public void pagesThroughTheRoomsAndShowsOne() {
        bind("TENANT", "吴芳", "13915150002", "440105199001011529");
        TenantActivity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.room);
        TenantFunActivity fun = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup().get();
        LRecyclerView list = page(fun, 7).findViewById(R.id.recycler);
        // The adapter counts one more item than the five records the header reports.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        TextView header = RoomFragment.getInstance().mHeader;
        assertEquals("共 5 条记录", header.getText().toString());
        // page 2 adds nothing
        header.setText("");
        // Scrolling far past the end makes the list ask for the next page.
        list.scrollBy(0, 10000);
        waitFor(() -> header.length() > 0);
        assertEquals(6, list.getAdapter().getItemCount());

        list.scrollBy(0, -10000);
        idle();
        // Child 2 of the list is the room checked below.
        View second = list.getChildAt(2);
        assertEquals("龙凤花园 一房一厅 拎包入住 1900元/月", text(second, R.id.txtTitle) + " " + text(second, R.id.txtPrice));
        second.performClick();
        View detail = page(fun, 12);
        waitFor(() -> text(detail, R.id.txtDate).length() > 0);
        // The detail page joins title, price, layout and size, address and date; the date is
        // filled last, so the line above waits on it.
        assertEquals("龙凤花园 一房一厅 拎包入住|1900元/月|1房1厅1卫  42㎡|广州市海珠区南华西路龙凤街12号|2024-03-15", text(detail, R.id.txtTitle)
                + "|" + text(detail, R.id.txtPrice) + "|" + text(detail, R.id.txtInfo) + "|" + text(detail, R.id.txtAddress) + "|" + text(detail, R.id.txtDate));
    }

    @Test
    public void aFailedLoadIsPulledAgainAndLateAnswersAreDropped() throws Exception {
        // the page is left before the first answer
        hold();
        rooms().pause().stop().destroy();
        release();

        offline();
        ActivityController<TenantFunActivity> c = rooms();
        answered();
        service(null);
        LRecyclerView list = page(c.get(), 7).findViewById(R.id.recycler);
        // After the failed first load, pulling the list loads it again and fills the six items.
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // and a room's page before its answer
        hold();
        list.getChildAt(2).performClick();
        idle();
        c.pause().stop().destroy();
        release();
    }

    static ActivityController<TenantFunActivity> rooms() {
        // Opens directly on tab 7 through the "TAB_INDEX" message; setup() runs the page's
        // lifecycle up to resumed.
        return Robolectric.buildActivity(TenantFunActivity.class, message(TenantFunActivity.class, "TAB_INDEX", 7)).setup();
    }
}
