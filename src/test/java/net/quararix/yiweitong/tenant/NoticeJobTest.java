/*
 * Tests the tenant's notices list and a notice's detail on TenantFunActivity. The list adapter
 * holds a count header plus one item per notice. Tapping the row with a given date opens the
 * detail, which must survive recreation. The second test starts offline and pulls the list again
 * after the failed load. It then destroys the page while the detail answer is held.
 */
package net.quararix.yiweitong.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.TenantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The notices list and a notice's detail.
 */
public class NoticeJobTest extends AppTestCase {

    @Test
    public void noticesAndDetail() {
        Activity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.notice);
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup();
        Activity page = c.get();
        RecyclerView list = page.findViewById(R.id.recycler);
        // Four items are the header plus the three notices the header counts.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The rows are laid out at the next frame; all of the server's notices fit page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, list.getChildCount());
        // The count text is the first child of the header row at position 0.
        assertEquals("共 3 条记录", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        ArrayList<View> row = new ArrayList<>();
        list.findViewsWithText(row, "2024-04-20 10:30:00", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).performClick();
        idle();
        assertEquals("公告详情", title(page));
        TextView content = page.findViewById(R.id.txtContent);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("租客信息登记须知", ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        assertEquals("2024-04-20 10:30:00", ((TextView) page.findViewById(R.id.txtDt)).getText().toString());
        assertEquals("新入住租客请在七日内扫描房东二维码完成登记。", content.getText().toString());
        // Recreated (on a rotation, say), the page stays on the detail.
        c.recreate();
        assertEquals("公告详情", title(c.get()));
    }

    @Test
    public void aFailedLoadIsPulledAgainAndALateDetailIsDropped() throws Exception {
        // The first load fails, so the list only fills after the pull below.
        offline();
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class,
                message(TenantFunActivity.class, "TAB_INDEX", 5)).setup();
        answered();
        service(null);
        RecyclerView list = c.get().findViewById(R.id.recycler);
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the detail is left before its answer
        hold();
        // Child 1 is the first notice row after the header.
        list.getChildAt(1).performClick();
        idle();
        // Destroyed before release(), so the held detail answer arrives at a finished page.
        c.pause().stop().destroy();
        release();
    }
}
