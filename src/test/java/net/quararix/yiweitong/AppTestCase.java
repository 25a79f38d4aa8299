package net.quararix.yiweitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.network.SwitchJio;
import net.quararix.yiweitong.utils.LogFileUtils;
import net.quararix.yiweitong.utils.StorageUtils;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Base of the job tests: the server replacement and the door stand-in run, the Wi-Fi gateway is this
 * machine, and after each test the requests under way are answered and the main looper is idled
 * (ButterKnife re-arms its click debouncing through a posted runnable).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server replacement's TLS handshakes fail with Conscrypt first among the providers
@SuppressWarnings("unchecked")
public abstract class AppTestCase {

    static {
        // Retrofit and OkHttp take their Android paths only on Dalvik: answers then come on the main
        // looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    // Fragments the app keeps as shared instances; each test starts without them.
    private static final String[] SINGLETONS = {
            "tenant.JobFragment", "tenant.RoomFragment", "tenant.UploadFragment",
            "admin.PeopleFragment", "admin.RecordFragment", "admin.HotelFragment", "admin.CheckinFragment",
            "admin.DangerFragment", "admin.DetailFragment", "admin.SearchFragment"
    };

    /** Each Gateway call since watchGateway: the method's name and its first argument. */
    protected final List<Object[]> calls = new ArrayList<>();
    /** Requests sent and not yet answered to the app. */
    private final AtomicInteger pending = new AtomicInteger();
    /** Requests the app sent since hold(), not yet gone out, and the service they go out through. */
    private final List<Runnable> held = new ArrayList<>();
    /**
     * The service in place when hold() began; release() puts it back.
     */
    private Gateway.DataService free;

    @BeforeClass
    public static void startServers() throws Exception {
        server.ApiServer.start();
        door.DoorController.start();
    }

    @Before
    public void setUpDevice() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the low byte: 7f is 127.
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        for (String name : SINGLETONS) {
            // Each listed class must have a static field named instance, or setup fails with
            // NoSuchFieldException.
            Field instance = Class.forName("net.quararix.yiweitong." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps the storage roots it saw first for the JVM's life; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void idleAfter() throws Exception {
        answered(); // the test's requests still under way land now, not in the next test
        service(null); // a test that stopped while holding requests leaves none held
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds: the server's answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier done) {
        // 30 seconds of wall time; each pass idles the looper, then sleeps 10 ms so OkHttp's
        // threads can move on.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view under root showing text, or null. */
    protected static View view(View root, String text) {
        // Whole text, exact match, depth first; find instead matches contained text, ignoring
        // case.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view of the dialog on top holding text, or null (also when that dialog is closed). */
    protected static View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Throws if no dialog was ever shown. A closed dialog is still searched; the isShowing
        // check discards the result.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return dialog.isShowing() && !found.isEmpty() ? found.get(0) : null;
    }

    /** Taps the item or button of that text in the dialog on top. */
    protected static void press(String text) {
        // Throws if nothing in the top dialog shows exactly that text.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title on the page's top bar. */
    protected static String title(Activity activity) {
        // Child 1 of the top bar is taken as its title view.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(1)).getText().toString();
    }

    /** Waits until the Gateway's requests are answered, then runs their callbacks. */
    protected static void answered() throws Exception {
        Object handler = Proxy.getInvocationHandler(Gateway.getInstance());
        // Retrofit's proxy handler is an inner class of Retrofit; its outer-instance field leads
        // to the client. This needs Gateway to hand out the service Retrofit made, not a test
        // proxy.
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        // Counts running calls of both kinds; their callbacks are posted to the main looper and
        // run in the idle after.
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static Intent message(Class<?> cls, String key, Object value) {
        Bundle bundle = new Bundle();
        // Integers go in as ints; anything else is cast to String.
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else bundle.putString(key, (String) value);
        return new Intent(app(), cls).putExtra("Message", bundle);
    }

    /** Binds a user as LoginActivity does, with the SMS code the server made; returns the stored user. */
    protected static JSONObject bind(String character, String name, String mobile, String idcard) {
        // Cleared first, so the user waited for below is the new one.
        StorageUtils.deleteUserInfo();
        Activity login = Robolectric.buildActivity(LoginActivity.class, message(LoginActivity.class, "CHARACTER", character)).setup().get();
        // Empty code at first: the server makes one when the code button is pressed.
        fill(login, name, mobile, "", idcard);
        click(login, R.id.btn_code);
        waitFor(() -> server.ApiServer.smsCode(mobile) != null);
        fill(login, name, mobile, server.ApiServer.smsCode(mobile), idcard);
        click(login, R.id.login);
        waitFor(() -> StorageUtils.getUserInfo("JSONObject") != null);
        // The countdown's Timer thread would otherwise keep ticking.
        stopCountdown(login);
        return (JSONObject) StorageUtils.getUserInfo("JSONObject");
    }

    /** Sends a frame for each of the three stored doors over the app's SwitchJio and waits for their logged replies. */
    protected static void openStoredDoors() {
        SwitchJio jio = YWT.getInstance().mSwitchJio;
        jio.init();
        jio.connect();
        waitFor(jio::isConnect);
        jio.transmit();
        // The log must be absent or empty before: "a\nb\nc\n" splits into 3, and earlier lines
        // would count too.
        waitFor(() -> LogFileUtils.isExists() && LogFileUtils.read().split("\n").length == 3);
        jio.disconnect();
    }

    /** Fills LoginActivity's form. */
    protected static void fill(Activity login, String name, String mobile, String code, String idcard) {
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.code)).setText(code);
        ((EditText) login.findViewById(R.id.idcard)).setText(idcard);
    }

    /** Binds a tenant and uploads his registration with tenant/InfoFragment's form, three pictures included; returns the user ID. */
    protected static int upload(String name, String mobile, String idcard, String sex, String date, String address) throws Exception {
        JSONObject user = bind("TENANT", name, mobile, idcard);
        File pic = new File(app().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // The same 32x32 picture serves as all three files.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.addFormDataPart("id", user.getString("ID")).addFormDataPart("name", name).addFormDataPart("sex", sex)
                .addFormDataPart("date", date).addFormDataPart("idcard", idcard).addFormDataPart("phone", mobile);
        for (String level : new String[]{"city", "district", "street", "community"}) {
            // Each region level goes as an empty code and an empty name.
            form.addFormDataPart(level + "_code", "").addFormDataPart(level + "_name", "");
        }
        form.addFormDataPart("address", address);
        for (int i = 1; i <= 3; i++) {
            form.addFormDataPart("file" + i, pic.getName(), RequestBody.create(MediaType.parse("image/jpeg"), pic));
        }
        // Runs synchronously on the test thread, outside the spy and the pending count.
        assertEquals(0, new JSONObject(Gateway.getInstance().uploadInfoV2(form.build().parts()).execute().body()).getInt("errcode"));
        return user.getInt("ID");
    }

    /** The tenant record on the server. */
    protected static JSONObject tenant(int id) throws Exception {
        // Synchronous as well.
        return new JSONObject(Gateway.getInstance().getTenantInfo(id).execute().body()).getJSONObject("data");
    }

    /** Puts a spy in front of the app's Gateway service that keeps each call and counts unanswered requests. */
    protected void watchGateway() throws Exception {
        // Resets Gateway first so the spy wraps a fresh real service, never an earlier spy.
        service(null);
        final Gateway.DataService real = Gateway.getInstance();
        service((Gateway.DataService) proxy(Gateway.DataService.class, (proxy, method, args) -> {
            // The first argument is later read as the form map by sent().
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            final Call<String> call = (Call<String>) invoke(method, real, args);
            return proxy(Call.class, (p, m, a) -> {
                // Only enqueue is counted; execute and the rest go straight to the real call.
                if (!m.getName().equals("enqueue")) return invoke(m, call, a);
                call.enqueue(counted((Callback<String>) a[0]));
                return null;
            });
        }));
    }

    /** Counts a request as unanswered until its callback has run. */
    private Callback<String> counted(final Callback<String> callback) {
        // Counted when enqueued. Both callbacks run on the main looper, so a request sent from
        // inside a callback is counted before settle checks again.
        pending.incrementAndGet();
        return new Callback<String>() {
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
        };
    }

    /** Holds the app's requests until release(). */
    protected void hold() throws Exception {
        hold(null, null);
    }

    /**
     * Holds the app's requests until release(); those of the Gateway method named get body as their
     * answer instead of the server's, or fail as with no server when body is null.
     */
    protected void hold(String method, String body) throws Exception {
        // If a spy is in place, free is that spy and release() restores it.
        free = Gateway.getInstance();
        service((Gateway.DataService) proxy(Gateway.DataService.class, (gateway, m, args) -> {
            // The real call is made now; only its enqueue is held.
            final Call<String> call = (Call<String>) invoke(m, free, args);
            return proxy(Call.class, (c, cm, a) -> {
                if (!cm.getName().equals("enqueue")) return invoke(cm, call, a);
                final Callback<String> callback = (Callback<String>) a[0];
                // A null method matches no name, so all requests go to the server on release. A
                // canned answer runs its callback directly inside release(), not through the
                // looper, and is not counted.
                held.add(!m.getName().equals(method) ? () -> call.enqueue(counted(callback))
                        : body != null ? () -> callback.onResponse(call, Response.success(body))
                        : () -> callback.onFailure(call, new IOException("no server")));
                return null;
            });
        }));
    }

    /** Sends the held requests (later ones go straight out) and waits until they are answered. */
    protected void release() throws Exception {
        // Restored first, so requests the callbacks send go straight out instead of being held
        // again.
        service(free);
        // Held requests go out in the order the app sent them.
        for (Runnable send : held) send.run();
        held.clear();
        settle();
    }

    /** Pulls the list down from its top, as a user refreshes it. */
    protected static void pull(View list) {
        // Down near the top and up more than the list's height lower, with no move events in
        // between.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 11 + list.getHeight(), 0));
        idle();
    }

    /** Waits for the requests sent, then takes the spy away. */
    protected void unwatchGateway() throws Exception {
        // Waits before removing the spy so late answers still bring the count down.
        settle();
        service(null);
    }

    /** Makes every Gateway call fail as with no server, until service(null). */
    protected static void offline() throws Exception {
        // This service is not the spy, so its requests are not counted and settle does not wait
        // for them.
        service(new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Gateway.DataService.class));
    }

    /** Makes Gateway hand out this service (null: a new one of its own). */
    protected static void service(Gateway.DataService service) throws Exception {
        // Gateway's static service field; null makes Gateway build a new one.
        Field field = Gateway.class.getDeclaredField("mDataService");
        field.setAccessible(true);
        field.set(null, service);
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the cause so a proxied call fails with the real exception, e.g. an
            // IOException from execute, rather than a wrapped one.
            throw e.getCause();
        }
    }

    /** Waits until every request the app sent is answered. */
    protected void settle() {
        waitFor(() -> pending.get() == 0);
    }

    /** The form of the last call of this Gateway method. */
    protected Map<String, String> sent(String method) {
        // Latest call first; the cast fails if that call's first argument is not a map.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(method)) return (Map<String, String>) calls.get(i)[1];
        }
        throw new AssertionError("no " + method);
    }

    /** Stops the bind screen's SMS countdown, which would otherwise tick on into later tests. */
    protected static void stopCountdown(Activity login) {
        try {
            // Fails the test if LoginActivity has no mTimer field.
            Field timer = LoginActivity.class.getDeclaredField("mTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(login)).cancel();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
