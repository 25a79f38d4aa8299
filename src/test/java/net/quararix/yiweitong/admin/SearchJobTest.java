/*
 * Tests the search page reached from each of the five admin list tabs. For each tab it checks
 * which filter fields are visible and fills some of them through picker and date dialogs. It then
 * runs the search and compares both the rows on the returned tab and the parameters the server
 * received. search opens the page for a tab, pick and date fill one field each, and go submits and
 * checks. All of them act on fun, so it must be set before search is called.
 */
package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

import net.quararix.yiweitong.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search page of each list tab, its pickers, and the filtered list it returns to. */
public class SearchJobTest extends AdminTestCase {

    /**
     * Indexed in step with SHOWN: character i of a mask is '1' when FIELDS[i] is visible. For
     * example, tab 0's mask 10100001 shows only district, person and keyword.
     */
    private static final int[] FIELDS = {R.id.lay_district, R.id.lay_operate, R.id.lay_person, R.id.lay_status,
            R.id.lay_direction, R.id.lay_start, R.id.lay_end, R.id.lay_keyword};
    /** The fields each list tab's search shows, in the order of FIELDS. */
    private static final String[] SHOWN = {"10100001", "11011111", "10000001", "10000111", "11011111"};
    /** What the region picker's first entries, 海珠区-南华西街道-龙凤社区, send with the city above them (page aside). */
    private static final String REGION = "city_value=440100&city_text=广州市&district_value=440105&district_text=海珠区"
            + "&street_value=440105001&street_text=南华西街道&community_value=440105001001&community_text=龙凤社区";

    /**
     * The admin screen the helpers act on. Each test sets it before calling search, and the second
     * test replaces it once the first screen is destroyed.
     */
    private AdminFunActivity fun;

    /** Goes to the list tab and opens its search page, checking the fields it shows. */
    private View search(int tab) {
        ((ViewGroup) fun.findViewById(R.id.navigator)).getChildAt(tab).performClick();
        // Both run before the search button is tapped, so the tab switch has finished first.
        idle();
        settle();
        click(fun, R.id.topbar_right_search_button);
        View form = SearchFragment.newInstance().getView();
        for (int i = 0; i < FIELDS.length; i++) {
            // A field is expected VISIBLE only where the mask has '1' and GONE otherwise, so a
            // field left INVISIBLE also fails.
            assertEquals(SHOWN[tab].charAt(i) == '1' ? View.VISIBLE : View.GONE, form.findViewById(FIELDS[i]).getVisibility());
        }
        return form;
    }

    /** Taps the field and takes the picker's first entries, the first wheel turned to index. */
    private static String pick(View form, int field, int text, int index) {
        form.findViewById(field).performClick();
        idle();
        // The latest dialog is the one this tap just opened. Only its first wheel is turned; any
        // other wheels keep their first entries, which is why REGION names the first entries.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returns what the picker wrote into the text field, so callers can assert the joined
        // label.
        return ((EditText) form.findViewById(text)).getText().toString();
    }

    private static String date(View form, int field, int text, LocalDate day) {
        form.findViewById(field).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 while LocalDate's run from 1 to 12, hence the minus one;
        // May, month 5, is passed as 4.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ((EditText) form.findViewById(text)).getText().toString();
    }

    /** Searches and checks the list tab it returns to: its rows' names and what reached the server. */
    private void go(View form, String keyword, int tab, Fragment list, String method, String sent, String... names) {
        ((EditText) form.findViewById(R.id.keyword)).setText(keyword);
        form.findViewById(R.id.goit).performClick();
        idle();
        settle();
        // The tab index picks its expected title from this array, so the array's order must follow
        // the navigator's tabs.
        assertListTab(fun, tab, new String[]{"人员信息", "出入记录", "酒店信息", "住宿登记", "危险人员"}[tab]);
        // The row count must equal the number of names, so an extra row fails even when every
        // listed name matches.
        assertEquals(names.length, rows(list));
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(list, i), R.id.name));
        Map<String, String> want = new TreeMap<>();
        // Builds the expected parameters from REGION, the keyword and the tab's extra pairs; sent
        // is either empty or starts with &. Each pair must hold one = and a non-empty value,
        // because split drops a trailing empty string and index 1 would then be missing.
        for (String pair : (REGION + "&keyword=" + keyword + sent).split("&")) want.put(pair.split("=")[0], pair.split("=")[1]);
        Map<String, String> got = new TreeMap<>(sent(method));
        // The page number is dropped because it comes from paging, not from the search fields.
        got.remove("page");
        // TreeMap on both sides makes the comparison ignore the order of the parameters.
        assertEquals(want, got);
    }

    @Test
    public void eachTabSearchesWithItsFields() throws Exception {
        upload("何搜索", "13770200001", idcard("44010519920202001"), "0", "2024-06-01", "1==龙凤花园1栋201房");
        openDoors("陈搜索", 3);
        police(7);
        fun = open(R.id.people).get();
        String today = LocalDate.now().toString();

        View form = search(0);
        EditText district = form.findViewById(R.id.district);
        district.setText("海珠区-南华西街道");
        // A district typed by hand instead of picked must show an error toast, stay on the search
        // page and send nothing; comparing the call count before and after shows no request left.
        int sent = calls.size();
        form.findViewById(R.id.goit).performClick();
        idle();
        assertEquals("出错了，请重试。", ShadowToast.getTextOfLatestToast());
        assertEquals("搜索", title(fun));
        assertEquals(sent, calls.size());
        // Picking the first entries fills the full three-part region that REGION expects on the
        // server side.
        assertEquals("海珠区-南华西街道-龙凤社区", pick(form, R.id.lay_district, R.id.district, 0));
        assertEquals("业主", pick(form, R.id.lay_person, R.id.person, 0));
        // 何搜索 lives in 龙凤花园 too, but is a tenant
        go(form, "龙凤", 0, PeopleFragment.getInstance(), "getPeopleList", "&person_type=1", "陈国华");

        form = search(1);
        assertEquals("门禁", pick(form, R.id.lay_operate, R.id.operate, 0));
        assertEquals("有效", pick(form, R.id.lay_status, R.id.status, 0));
        // Index 1 on the direction wheel selects its second entry, while tab 4 below selects index
        // 0.
        assertEquals("出", pick(form, R.id.lay_direction, R.id.direction, 1));
        assertEquals(today, date(form, R.id.lay_start, R.id.start_at, LocalDate.now()));
        assertEquals(today, date(form, R.id.lay_end, R.id.end_at, LocalDate.now()));
        // 海幢小区 正门 lies outside the region, 龙凤花园 东门 is a way in
        go(form, "陈搜索", 1, RecordFragment.getInstance(), "getRecordList",
                "&operate=门禁&effective=有效&ios=出&start=" + today + "&end=" + today, "陈搜索");
        // This person's remaining row is the north gate, the only door left by the region and
        // out-direction filters.
        assertEquals("龙凤花园 北门", text(row(RecordFragment.getInstance(), 0), R.id.address));

        form = search(2);
        go(form, "海珠", 2, HotelFragment.getInstance(), "getHotelList", "", "海珠宾馆");

        form = search(3);
        assertEquals("2024-05-02", date(form, R.id.lay_start, R.id.start_at, LocalDate.of(2024, 5, 2)));
        assertEquals("2024-05-07", date(form, R.id.lay_end, R.id.end_at, LocalDate.of(2024, 5, 7)));
        // 王小明 checked in at 海珠宾馆 on 05-01
        go(form, "海珠", 3, CheckinFragment.getInstance(), "getCheckinList", "&start=2024-05-02&end=2024-05-07", "赵丽");

        form = search(4);
        assertEquals("进", pick(form, R.id.lay_direction, R.id.direction, 0));
        // The returned texts are not checked here; tab 1 already checked the same date fields.
        date(form, R.id.lay_start, R.id.start_at, LocalDate.now());
        date(form, R.id.lay_end, R.id.end_at, LocalDate.now());
        // The danger tab also queries getRecordList, with the same filter keys as tab 1 but the in
        // direction.
        go(form, "陈搜索", 4, DangerFragment.getInstance(), "getRecordList",
                "&operate=门禁&effective=有效&ios=进&start=" + today + "&end=" + today, "陈搜索");
        // With the in direction, the east gate remains instead of the north gate found on tab 1.
        assertEquals("龙凤花园 东门", text(row(DangerFragment.getInstance(), 0), R.id.address));
    }

    @Test
    public void searchShowsTheTabOfALaterScreen() {
        police(8);
        ActivityController<AdminFunActivity> first = open(R.id.people);
        fun = first.get();
        // Checks tab 0's fields on the first screen before that screen is destroyed.
        search(0);
        first.pause().stop().destroy();
        fun = open(R.id.hotel).get();
        // On a screen opened at the hotel tab, the search page must show tab 2's fields rather
        // than those of the destroyed screen.
        search(2);
    }
}
