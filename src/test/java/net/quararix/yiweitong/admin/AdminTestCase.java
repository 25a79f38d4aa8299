package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quararix.yiweitong.AdminActivity;
import net.quararix.yiweitong.AppTestCase;
import net.quararix.yiweitong.LauncherActivity;
import net.quararix.yiweitong.R;
import net.quararix.yiweitong.RefreshService;
import net.quararix.yiweitong.YWT;
import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admin job tests: a police user bound through the app, the admin screens opened from the home
 * tiles, and the forms the app hands to Gateway kept for checking what reached the server.
 */
public abstract class AdminTestCase extends AppTestCase {

    /** A server answer refusing the request. */
    protected static final String REFUSED = "{\"errcode\":1,\"errmsg\":\"稍后再试\"}";

    /** Requests the app sent since hold(), not yet gone out. */
    private final List<Runnable> held = new ArrayList<>();
    private Gateway.DataService free;

    @Before
    public void spyOnGateway() throws Exception {
        watchGateway();
    }

    @After
    public void stopSpying() throws Exception {
        unwatchGateway();
    }

    /** A valid 18-digit ID number: the 17 digits given and their check digit. */
    protected static String idcard(String digits) {
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (digits.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return digits + "10X98765432".charAt(sum % 11);
    }

    /** Binds a police user (number n keeps mobile and ID apart from other tests). */
    protected static void police(int n) {
        bind("POLICE", "张警官", String.format("1377008%04d", n), idcard(String.format("44010619850708%03d", n)));
    }

    /** Taps a tile of the admin's home and starts the screen it asks for. */
    protected static ActivityController<AdminFunActivity> open(int tile) {
        AdminActivity home = Robolectric.buildActivity(AdminActivity.class).setup().get();
        click(home, tile);
        return Robolectric.buildActivity(AdminFunActivity.class, nextStarted()).setup();
    }

    /**
     * A landlord of the seed data opens his three doors as the app does: RefreshService stores the
     * doors, SwitchJio sends a frame per door and logs each reply, and LauncherActivity uploads the
     * log with the stored user's data. Newest first the records are 海幢小区 正门 (进), 龙凤花园 北门
     * (出), 龙凤花园 东门 (进).
     */
    protected static void openDoors(String name, int n) {
        bind("LANDLORD", name, String.format("1377009%04d", n), "440105197803152317");
        Robolectric.buildService(RefreshService.class).create().destroy();
        waitFor(() -> StorageUtils.getSwitchInfo("JSONArray") != null);
        SwitchJio jio = YWT.getInstance().mSwitchJio;
        jio.init();
        jio.connect();
        waitFor(jio::isConnect);
        jio.transmit();
        waitFor(() -> LogFileUtils.isExists() && LogFileUtils.read().split("\n").length == 3);
        jio.disconnect();
        Robolectric.buildActivity(LauncherActivity.class).create();
        waitFor(() -> !LogFileUtils.isExists());
    }

    /** Title, navigator highlight and search button as they stand for this list tab. */
    protected static void assertListTab(Activity activity, int tab, String title) {
        assertEquals(title, title(activity));
        ViewGroup navigator = activity.findViewById(R.id.navigator);
        for (int i = 0; i < 5; i++) assertEquals(i == tab, navigator.getChildAt(i).isSelected());
        assertNotNull(activity.findViewById(R.id.topbar_right_search_button));
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /** Rows the list holds, its header line left out. */
    protected static int rows(Fragment fragment) {
        return list(fragment).getAdapter().getItemCount() - 1;
    }

    /** The row's view, laid out. */
    protected static View row(Fragment fragment, int i) {
        RecyclerView list = list(fragment);
        list.scrollToPosition(i + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    protected static String header(Fragment fragment) {
        return ((TextView) ((ViewGroup) row(fragment, -1)).getChildAt(0)).getText().toString();
    }

    /** Pulls the list down at its top, as a finger does to refresh it. */
    protected static void pull(Fragment fragment) {
        RecyclerView list = list(fragment);
        row(fragment, -1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
        idle();
    }

    /**
     * Holds the app's requests until release(); those of the Gateway method named get body as their
     * answer instead of the server's, or fail as with no server when body is null.
     */
    @SuppressWarnings("unchecked")
    protected void hold(String method, String body) throws Exception {
        free = Gateway.getInstance();
        service((Gateway.DataService) Proxy.newProxyInstance(Gateway.DataService.class.getClassLoader(),
                new Class<?>[]{Gateway.DataService.class}, (gateway, m, args) -> {
            Call<String> call = (Call<String>) m.invoke(free, args);
            return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (c, cm, a) -> {
                if (!cm.getName().equals("enqueue")) return cm.invoke(call, a);
                Callback<String> callback = (Callback<String>) a[0];
                held.add(!m.getName().equals(method) ? () -> call.enqueue(callback)
                        : body != null ? () -> callback.onResponse(call, Response.success(body))
                        : () -> callback.onFailure(call, new IOException("no server")));
                return null;
            });
        }));
    }

    /** Sends the held requests (later ones go straight out) and waits for their answers. */
    protected void release() throws Exception {
        service(free);
        for (Runnable send : held) send.run();
        held.clear();
        settle();
    }

    /** Opens the tile's list with its first load answered as hold() says, then pulls the list. */
    protected ActivityController<AdminFunActivity> failThenPull(int tile, Fragment list, String method, String body)
            throws Exception {
        hold(method, body);
        ActivityController<AdminFunActivity> screen = open(tile);
        release();
        pull(list);
        settle();
        return screen;
    }

    /**
     * Opens the tile's list, or with rowOf the first row's detail, and leaves the screen before the
     * server's answer comes; the answer then comes to a page whose views are gone.
     */
    protected void leaveBeforeAnswer(int tile, Fragment rowOf) throws Exception {
        if (rowOf == null) hold(null, null);
        ActivityController<AdminFunActivity> screen = open(tile);
        if (rowOf != null) {
            waitFor(() -> rows(rowOf) > 0);
            hold(null, null);
            row(rowOf, 0).performClick();
            idle();
        }
        screen.pause().stop().destroy();
        release();
    }
}
