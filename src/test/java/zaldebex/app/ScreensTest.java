/*
 * Robolectric tests that every screen opens. The launcher intent points at SplashActivityA4M, and
 * each activity opens with the extras its code reads and shows a view of its own. Screens given a
 * title show it in the action bar, and the player goes fullscreen. A second test checks that a
 * title screen destroyed at once asks StandInSite for nothing, and that the player leaves no extra
 * timer threads running.
 */
package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zaldebex.app.AppHarness.open;
import static zaldebex.app.AppHarness.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInSite;
import zaldebex.app.acts_a4m.EpListActivityA4M;
import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.MovieActivityA4M;
import zaldebex.app.acts_a4m.NextActivityA4M;
import zaldebex.app.acts_a4m.NormalActivityA4M;
import zaldebex.app.acts_a4m.PlayerActivityA4M;
import zaldebex.app.acts_a4m.SplashActivityA4M;
import zaldebex.app.acts_a4m.WatchActivityA4M;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void theLauncherOpensTheSplashAndEveryScreenOpensUnderItsTheme() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // getLaunchIntentForPackage resolves the manifest's launcher activity for the package.
        Intent launcher = packages.getLaunchIntentForPackage("zaldebex.app");
        assertEquals(SplashActivityA4M.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Zaldebex", packages.getApplicationLabel(packages.getApplicationInfo("zaldebex.app", 0)));

        MainActivityA4M main = AppHarness.main();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.movies_recyclerView));
        // each screen with the extras its code reads, and a view of its own
        Object[][] screens = {
                {SplashActivityA4M.class, R.id.splash_button},
                {NextActivityA4M.class, R.id.enter_now},
                {MovieActivityA4M.class, R.id.movie_watch_now, "slug", "/movie/watch-low-tide"},
                {NormalActivityA4M.class, R.id.normal_recyclerView, "slug", "/genre/drama", "title", "Drama"},
                {EpListActivityA4M.class, R.id.epList_recyclerView, "slug", "/watch-tv/blue-acre", "title", "Blue Acre"},
                {WatchActivityA4M.class, R.id.watch_recyclerView, "slug", "/watch-movie/low-tide", "title", "Low Tide"},
                {PlayerActivityA4M.class, R.id.watchA_webView, "slug", "about:blank"}};
        // Each row holds the class, a view id that screen has, then pairs of extra keys and
        // values, copied out from index 2 on.
        for (Object[] screen : screens) {
            String[] extras = new String[screen.length - 2];
            System.arraycopy(screen, 2, extras, 0, extras.length);
            @SuppressWarnings("unchecked")
            AppCompatActivity activity = open((Class<AppCompatActivity>) screen[0], extras);
            assertNotNull(activity.findViewById((Integer) screen[1]));
            // Rows with a slug and a title expect that title in the action bar; rows with no title
            // expect no action bar at all.
            if (extras.length == 4) assertEquals(extras[3], activity.getSupportActionBar().getTitle());
            else assertNull(activity.getSupportActionBar());
        }
        Activity player = open(PlayerActivityA4M.class, "slug", "about:blank");
        // The player's window carries FLAG_FULLSCREEN.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aScreenClosedEarlyFetchesNothingAndThePlayerStopsItsTimers() {
        AppHarness.site();
        // The title screen is destroyed right after setup, and the check below requires that its
        // slug was never requested.
        AppHarness.build(MovieActivityA4M.class, "slug", "/movie/watch-low-tide").setup().pause().stop().destroy();
        // Timer threads already alive, counted before the player starts.
        long timers = timers();
        // The player is paused, resumed and paused again before it is destroyed; the timer-thread
        // count must then return to its earlier value.
        AppHarness.build(PlayerActivityA4M.class, "slug", "about:blank").setup().pause().resume().pause().stop().destroy();
        AppHarness.idle();
        AppHarness.settle();
        assertFalse(StandInSite.asked.contains("/movie/watch-low-tide"));
        // A timer thread ends a moment after it is cancelled, so this waits for the count to fall
        // back.
        waitUntil(() -> timers() == timers);
    }

    /**
     * java.util.Timer names its threads Timer- followed by a number by default, so this counts
     * live timer threads.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
