package net.quararix.yiweitong.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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
@SuppressWarnings("unchecked")
public abstract class AdminTestCase extends AppTestCase {

    /** Each Gateway call of the test: the method's name and its first argument. */
    protected final List<Object[]> calls = new ArrayList<>();
    /** Requests sent and not yet answered to the app. */
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void watchGateway() throws Exception {
        service().set(null, null);
        final Gateway.DataService real = Gateway.getInstance();
        service().set(null, proxy(Gateway.DataService.class, (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            final Call<String> call = (Call<String>) invoke(method, real, args);
            return proxy(Call.class, (p, m, a) -> {
                if (!m.getName().equals("enqueue")) return invoke(m, call, a);
                final Callback<String> callback = (Callback<String>) a[0];
                pending.incrementAndGet();
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> c, Response<String> response) {
                        pending.decrementAndGet();
                        callback.onResponse(c, response);
                    }

                    @Override
                    public void onFailure(Call<String> c, Throwable t) {
                        pending.decrementAndGet();
                        callback.onFailure(c, t);
                    }
                });
                return null;
            });
        }));
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Waits until every request the app sent is answered. */
    protected void settle() {
        waitFor(() -> pending.get() == 0);
    }

    @After
    public void unwatchGateway() throws Exception {
        settle();
        service().set(null, null);
    }

    private static Field service() throws Exception {
        Field field = Gateway.class.getDeclaredField("mDataService");
        field.setAccessible(true);
        return field;
    }

    /** The form of the last call of this Gateway method. */
    protected Map<String, String> sent(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(method)) return (Map<String, String>) calls.get(i)[1];
        }
        throw new AssertionError("no " + method);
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

    protected static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String header(Fragment fragment) {
        return text(((ViewGroup) row(fragment, -1)).getChildAt(0));
    }
}
