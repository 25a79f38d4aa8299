/*
 * Checks the people tab's paging and a tenant's detail. Nine tenants are uploaded before the
 * police user binds, so the total exceeds a ten-row page; the test scrolls to each page's last row
 * until every row is loaded. It then checks the page number sent to getPeopleList, a seed landlord
 * in the first row, and the last uploaded tenant's row and detail. The second case runs a failed
 * first load, a pull and leaving before answers.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Landlords and tenants, page by page, and one person's detail. */
public class PeopleJobTest extends AdminTestCase {

    @Test
    public void listPagesThroughPeopleAndOpensOne() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // Each tenant gets its own mobile and a valid ID; for i = 9 the mobile is 13770100009.
            upload("何租客" + i, String.format("137701%05d", i), idcard(String.format("44010519900101%03d", i)), "0", "2024-06-01", "1==龙凤花园1栋201房");
        }
        police(3);
        AdminFunActivity fun = open(R.id.people).get();
        PeopleFragment people = PeopleFragment.getInstance();
        // The first page holds ten rows, short of the total.
        waitFor(() -> rows(people) == 10);
        String header = header(people);
        assertTrue(header, header.matches("共 \\d+ 条记录"));
        // Stripping every non-digit leaves the count, so "共 12 条记录" gives 12.
        int total = Integer.parseInt(header.replaceAll("\\D", ""));
        assertTrue(total >= 11);
        // each time the last row shows, the next page is appended
        while (rows(people) < total) {
            int n = rows(people);
            row(people, n - 1);
            // The test waits for the appended page before checking the count again.
            waitFor(() -> rows(people) > n);
        }
        // Pages of ten rounded up: a total of 11 gives (11 + 9) / 10 = 2, so the form kept for
        // getPeopleList carries page "2".
        assertEquals(String.valueOf((total + 9) / 10), sent("getPeopleList").get("page"));
        View landlord = row(people, 0);
        assertEquals("陈国华", text(landlord, R.id.name));
        assertEquals("业主", text(landlord, R.id.character));
        assertEquals("电话:13900001111", text(landlord, R.id.mobile));
        int mine = 0;
        while (!text(row(people, mine), R.id.name).equals("何租客9")) mine++;
        View tenant = row(people, mine);
        assertEquals("租客", text(tenant, R.id.character));
        assertEquals("电话:13770100009", text(tenant, R.id.mobile));
        // The upload's address carries a prefix before the place, so only the ending is checked.
        assertTrue(text(tenant, R.id.address).endsWith("龙凤花园1栋201房"));

        tenant.performClick();
        idle();
        View detail = DetailFragment.getInstance().getView();
        waitFor(() -> text(detail, R.id.name).equals("何租客9"));
        assertEquals("详细信息", title(fun));
        // idcard gives the same check digit for the same 17 digits, so this matches the uploaded
        // ID.
        assertEquals(idcard("44010519900101009"), text(detail, R.id.idcard));
        assertEquals("2024-06-01", text(detail, R.id.checkin));
        assertEquals("13770100009", text(detail, R.id.mobile));
        assertEquals(text(tenant, R.id.address), text(detail, R.id.address));
        assertEquals(R.drawable.icon_male, shadowOf(((ImageView) detail.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedAndLateAnswersLeaveTheListWorking() throws Exception {
        police(12);
        PeopleFragment people = PeopleFragment.getInstance();
        // The first getPeopleList answer is held with a null body before the pull.
        ActivityController<AdminFunActivity> screen = failThenPull(R.id.people, people, "getPeopleList", null);
        assertTrue(rows(people) > 0);
        screen.pause().stop().destroy();
        leaveBeforeAnswer(R.id.people, null);
        leaveBeforeAnswer(R.id.people, people);
    }
}
