package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInSite;

/** The host's part under Robolectric: the stand-in site, the main looper's clock, and started screens. */
public class AppHarness {

    public static String site() {
        try {
            String base = StandInSite.start();
            StandInSite.resetConfig();
            return base;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Saves the configs the splash saves from the stand-in's config, with no ads and no delay. */
    public static void configs() {
        RuntimeEnvironment.getApplication().getSharedPreferences("configs", Context.MODE_PRIVATE).edit()
                .putString("home_link", site()).putInt("timer", 0).putBoolean("ads_allowed", false).commit();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (network work runs on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen, opens it as the system would, and checks it is the expected one. */
    public static <T extends Activity> T follow(Class<T> screen) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
