package net.quararix.yiweitong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import net.quararix.yiweitong.network.Gateway;
import net.quararix.yiweitong.utils.StorageUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * Base of the job tests: the server replacement and the door stand-in run, the Wi-Fi gateway is this
 * machine, and the main looper is idled after each test (ButterKnife re-arms its click debouncing
 * through a posted runnable).
 */
@RunWith(RobolectricTestRunner.class)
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

    @BeforeClass
    public static void startServers() throws Exception {
        server.ApiServer.start();
        door.DoorController.start();
    }

    @Before
    public void setUpDevice() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        for (String name : SINGLETONS) {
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
    public void idleAfter() {
        idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds: the server's answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier done) {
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
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The title on the page's top bar. */
    protected static String title(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(1)).getText().toString();
    }

    /** Waits until the Gateway's requests are answered, then runs their callbacks. */
    protected static void answered() throws Exception {
        Object handler = Proxy.getInvocationHandler(Gateway.getInstance());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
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
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else bundle.putString(key, (String) value);
        return new Intent(app(), cls).putExtra("Message", bundle);
    }

    /** Binds a user as LoginActivity does, with the SMS code the server made; returns the stored user. */
    protected static JSONObject bind(String character, String name, String mobile, String idcard) {
        StorageUtils.deleteUserInfo();
        Activity login = Robolectric.buildActivity(LoginActivity.class, message(LoginActivity.class, "CHARACTER", character)).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.idcard)).setText(idcard);
        click(login, R.id.btn_code);
        waitFor(() -> server.ApiServer.smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.code)).setText(server.ApiServer.smsCode(mobile));
        click(login, R.id.login);
        waitFor(() -> StorageUtils.getUserInfo("JSONObject") != null);
        stopCountdown(login);
        return (JSONObject) StorageUtils.getUserInfo("JSONObject");
    }

    /** Stops the bind screen's SMS countdown, which would otherwise tick on into later tests. */
    protected static void stopCountdown(Activity login) {
        try {
            Field timer = LoginActivity.class.getDeclaredField("mTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(login)).cancel();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
