package net.quararix.yiweitong.tenant;

import static net.quararix.yiweitong.tenant.RegisterJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.time.Duration;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.TenantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The jobs list the home's job tile opens, paged from the server, with the count line. */
public class JobsJobTest extends AppTestCase {

    @Test
    public void pagesThroughTheJobs() {
        bind("TENANT", "周明", "13915150001", "440105199001011511");
        TenantActivity home = Robolectric.buildActivity(TenantActivity.class).setup().get();
        click(home, R.id.job);
        TenantFunActivity fun = Robolectric.buildActivity(TenantFunActivity.class, nextStarted()).setup().get();
        LRecyclerView list = page(fun, 6).findViewById(R.id.recycler);
        // the count line and the server's four jobs
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        TextView header = JobFragment.getInstance().mHeader;
        assertEquals("共 4 条记录", header.getText().toString());
        View first = list.getChildAt(1);
        assertEquals("餐饮 龙凤街茶餐厅招服务员2名，包食宿。 黄先生 13800138001",
                text(first, R.id.category) + " " + text(first, R.id.intro) + " " + text(first, R.id.name));

        // the last row in sight asks for page 2, which adds nothing; each page's answer writes the count again
        header.setText("");
        // Scrolls past the end so the last row comes into sight.
        list.scrollBy(0, 10000);
        waitFor(() -> header.length() > 0);
        // Page 2 adds no rows.
        assertEquals(5, list.getAdapter().getItemCount());
        // the count line hides 5 s after the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void aFailedLoadIsPulledAgainAndALateAnswerIsDropped() throws Exception {
        offline();
        ActivityController<TenantFunActivity> c = Robolectric.buildActivity(TenantFunActivity.class,
                message(TenantFunActivity.class, "TAB_INDEX", 6)).setup();
        answered();
        service(null);
        LRecyclerView list = page(c.get(), 6).findViewById(R.id.recycler);
        // The first load failed while offline, and a pull loads the list again.
        pull(list);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // the page is left before the next answer
        hold();
        pull(list);
        c.pause().stop().destroy();
        // The held answer reaches a destroyed page and must be dropped there.
        release();
    }
}
