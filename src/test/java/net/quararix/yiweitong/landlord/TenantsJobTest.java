package net.quararix.yiweitong.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LandlordActivity;
import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The landlord's tenants, their detail and its review actions. */
public class TenantsJobTest extends AppTestCase {

    static final String LANDLORD = "440104198206204420";

    static ActivityController<LandlordFunActivity> browse() {
        // Tab 1 is the tenants list.
        return Robolectric.buildActivity(LandlordFunActivity.class, message(LandlordFunActivity.class, "TAB_INDEX", 1)).setup();
    }

    /** The count in the list's header once it differs from before. */
    static int total(RecyclerView list, String before) {
        // Position 0 is the header row, not a tenant.
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) != null);
        TextView header = (TextView) ((ViewGroup) list.getLayoutManager().findViewByPosition(0)).getChildAt(0);
        // Waiting for a text other than before keeps a stale count from being read. "共 11 条记录"
        // parses to 11.
        waitFor(() -> header.getText().toString().startsWith("共 ") && !header.getText().toString().equals(before));
        // Every non-digit is dropped, so the header must hold no other digits.
        return Integer.parseInt(header.getText().toString().replaceAll("\\D", ""));
    }

    /** The row at position, scrolled into sight (at the end the list loads its next page). */
    static View row(RecyclerView list, int position) {
        waitFor(() -> {
            // Scrolls on every poll, because a loaded page can move the row out of sight again.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of the list's count rows, page after page. */
    static List<String> names(RecyclerView list, int count) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header.
        for (int i = 1; i <= count; i++) names.add(text(row(list, i), R.id.name));
        return names;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void browseAndCheck() throws Exception {
        // 9 tenants who moved in today and 2 who did 60 days ago, all in 李秀英's rooms
        String today = LocalDate.now().toString();
        int first = 0;
        for (int i = 0; i < 11; i++) {
            // For i = 0 the phone is 13977170000 and the idcard is 440104199107177000.
            int id = upload("租客" + i, String.format("1397717%04d", i), String.format("4401041991071770%02d", i), "1",
                    i < 9 ? today : LocalDate.now().minusDays(60).toString(), LANDLORD + "///" + (i == 0 ? "4==盐运西大院2栋401房||5==盐运西大院2栋502房" : "4==盐运西大院2栋401房"));
            if (i == 0) first = id;
        }
        bind("LANDLORD", "李秀英", "13911170021", LANDLORD);
        LandlordActivity home = Robolectric.buildActivity(LandlordActivity.class).setup().get();

        // all tenants: page 1 holds 10, the rest come page by page as the list scrolls
        click(home, R.id.browse);
        RecyclerView list = Robolectric.buildActivity(LandlordFunActivity.class, nextStarted()).setup().get().findViewById(R.id.recycler);
        int all = total(list, "");
        // At least 11, because the server may hold other tenants of this landlord.
        assertTrue(all >= 11);
        // The header plus page 1's 10 rows.
        assertEquals(11, list.getAdapter().getItemCount());
        List<String> names = names(list, all);
        for (int i = 0; i < 11; i++) assertTrue(names.contains("租客" + i));

        // the last 30 days by check-in date, on the page opened again (the last page's load-more may still run)
        click(home, R.id.browse);
        Activity fun = Robolectric.buildActivity(LandlordFunActivity.class, nextStarted()).setup().get();
        View page = fun.getWindow().getDecorView();
        list = fun.findViewById(R.id.recycler);
        // The reopened page must show the same count before the filter is applied.
        assertEquals(all, total(list, ""));
        click(fun, R.id.d30);
        // The full list's header text is passed so the wait ends only on the filtered count.
        int recent = total(list, "共 " + all + " 条记录");
        names = names(list, recent);
        assertTrue(names.contains("租客8"));
        // Tenants 9 and 10 checked in 60 days ago, outside the last 30 days.
        assertFalse(names.contains("租客9") || names.contains("租客10"));

        // detail of 租客0
        row(list, names.indexOf("租客0") + 1).performClick();
        idle();
        waitFor(() -> text(page, R.id.name).equals("租客0"));
        assertEquals("正在审核", text(page, R.id.txt_checked));
        assertEquals("女", text(page, R.id.sex));
        assertEquals(today, text(page, R.id.checkin));
        assertEquals("440104199107177000", text(page, R.id.idcard));
        assertEquals("盐运西大院2栋401房", text(page, R.id.address));
        // the second room gets a row of its own
        View second = view(fun.findViewById(R.id.grid), "盐运西大院2栋502房");
        // The grid is laid out only on the next frame, so getTop is read after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(second.getTop() > fun.findViewById(R.id.address).getTop());
        assertEquals("越秀区 - 北京街道 - 盐运西社区", text(page, R.id.district));
        RollPagerView pictures = fun.findViewById(R.id.ads);
        assertEquals(3, pictures.getAdapter().getCount());
        waitFor(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
        assertTrue(shown(fun, R.id.rpv_success) && shown(fun, R.id.rpv_fail) && !shown(fun, R.id.rpv_unregister));

        // each action asks first; 取消 changes nothing
        click(fun, R.id.fail);
        press("取消");
        // 取消 leaves checked at 0, which shows as 正在审核.
        assertEquals(0, tenant(first).getInt("checked"));
        // fail, success and unregister store -1, 1 and 2, shown as 审核失败, 审核通过 and 已经注销.
        int[] buttons = {R.id.fail, R.id.success, R.id.unregister}, codes = {-1, 1, 2};
        String[] states = {"审核失败", "审核通过", "已经注销"};
        for (int k = 0; k < 3; k++) {
            final String state = states[k];
            click(fun, buttons[k]);
            press("确定");
            waitFor(() -> text(page, R.id.txt_checked).equals(state));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            assertEquals(codes[k], tenant(first).getInt("checked"));
        }
        // Once unregistered, none of the actions is offered any more.
        assertFalse(shown(fun, R.id.rpv_success) || shown(fun, R.id.rpv_fail) || shown(fun, R.id.rpv_unregister));
    }

    @Test
    public void unknownTenantKeepsState() {
        // the detail of a tenant the server does not know, opened as the list's tap opens one
        LandlordFunActivity fun = Robolectric.buildActivity(LandlordFunActivity.class, message(LandlordFunActivity.class, "TAB_INDEX", 1)).setup().get();
        View page = fun.getWindow().getDecorView();
        Bundle data = new Bundle();
        // An id the server has no tenant for.
        data.putInt("TENANT_ID", 999999);
        fun.onFragmentInteraction(Uri.parse("ACTION://DETAIL"), new Intent().putExtra("DATA", data));
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("未找到租客资料", ShadowToast.getTextOfLatestToast());
        // The fields stay empty and keep no earlier tenant.
        assertEquals("", text(page, R.id.name));
        click(fun, R.id.success);
        press("确定");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("未找到租客资料", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.txt_checked));
        // The failed approval leaves both actions on offer.
        assertTrue(shown(fun, R.id.rpv_success) && shown(fun, R.id.rpv_fail));
    }

    @Test
    public void everyLoadEndsAndOnlyTheLastCounts() throws Exception {
        upload("租客甲", "13977180001", "440104199107178001", "1", LocalDate.now().toString(), LANDLORD + "///4==盐运西大院2栋401房");
        bind("LANDLORD", "李秀英", "13911170022", LANDLORD);
        // no server at first: the failed load ends, so a pull loads the list
        hold("getTenantListV2", null);
        ActivityController<LandlordFunActivity> fun = browse();
        release();
        assertEquals("请求数据出错，请重试。", ShadowToast.getTextOfLatestToast());
        RecyclerView list = fun.get().findViewById(R.id.recycler);
        pull(list);
        int all = total(list, "");
        // At most 10 rows on page 1, plus the header.
        assertEquals(Math.min(all, 10) + 1, list.getAdapter().getItemCount());

        // the filter switched on and off before the first answer: only the last request's rows
        hold();
        click(fun.get(), R.id.d30);
        click(fun.get(), R.id.rec);
        release();
        // A stale answer from the d30 request must not add its rows.
        assertEquals(Math.min(all, 10) + 1, list.getAdapter().getItemCount());

        // the page is left before the answer
        hold();
        click(fun.get(), R.id.d30);
        // Only the last request's answer is still held when the page is destroyed.
        fun.pause().stop().destroy();
        release();
    }

    @Test
    public void detailLeftBeforeItsAnswers() throws Exception {
        int id = upload("租客乙", "13977180002", "440104199107178002", "1", LocalDate.now().toString(), LANDLORD + "///4==盐运西大院2栋401房");
        Bundle data = new Bundle();
        data.putInt("TENANT_ID", id);
        // left before the tenant's record comes
        hold();
        ActivityController<LandlordFunActivity> fun = browse();
        fun.get().onFragmentInteraction(Uri.parse("ACTION://DETAIL"), new Intent().putExtra("DATA", data));
        idle();
        fun.pause().stop().destroy();
        release();

        // left before the approval is answered
        fun = browse();
        fun.get().onFragmentInteraction(Uri.parse("ACTION://DETAIL"), new Intent().putExtra("DATA", data));
        answered();
        hold();
        click(fun.get(), R.id.success);
        press("确定");
        fun.pause().stop().destroy();
        release();
        // The approval still reaches the server after the page is gone.
        assertEquals(1, tenant(id).getInt("checked"));
    }
}
