package net.quararix.yiweitong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The start command (README): starts the server replacement and the door stand-in, launches the app
 * as Android would (the Application, then the manifest's launcher activity) and prints the screen
 * the launcher goes on to.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as in AppTestCase: the server replacement's TLS runs on the JDK's providers
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both are started before the app, so its first requests find them.
        server.ApiServer.start();
        door.DoorController.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is read from the manifest, not named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, as a launch does.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Runs what the activity posted within five seconds of looper time, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Null when nothing was started, which makes this line throw.
        System.out.println("Reached: " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
