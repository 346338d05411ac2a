package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldebex.app.AppHarness.follow;
import static zaldebex.app.AppHarness.nextStarted;
import static zaldebex.app.AppHarness.text;
import static zaldebex.app.AppHarness.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInSite;
import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.NextActivityA4M;
import zaldebex.app.acts_a4m.SplashActivityA4M;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static SplashActivityA4M splash() {
        SplashActivityA4M splash = Robolectric.buildActivity(SplashActivityA4M.class).setup().get();
        waitUntil(() -> splash.findViewById(R.id.splash_progressBar).getVisibility() == View.GONE);
        return splash;
    }

    @Test
    public void splashSavesTheConfigAndAdsThenOpensTheEntryScreen() {
        String site = AppHarness.site();
        NextActivityA4M next = AppHarness.launch(NextActivityA4M.class);
        SharedPreferences configs = prefs("configs");
        assertEquals(3, configs.getInt("counter", -1));
        assertEquals(0, configs.getInt("attempt", -1));
        assertEquals(500, configs.getInt("timer", -1));
        assertEquals("max", configs.getString("network", null));
        assertEquals(site, configs.getString("home_link", null));
        assertEquals(site + "/privacy", configs.getString("privacy_link", null));
        assertEquals(false, configs.getBoolean("ads_allowed", true));
        assertEquals("{\"ad_name\":\"fan_next_inter\",\"ad_unit\":\"fan-unit-next_inter\",\"active\":true}",
                prefs("fan").getString("fan_next_inter", null));
        assertEquals(11, prefs("max").getAll().size());

        assertEquals(View.GONE, next.findViewById(R.id.next_all).getVisibility());
        waitUntil(() -> next.findViewById(R.id.next_all).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, next.findViewById(R.id.next_progressBar).getVisibility());
    }

    @Test
    public void anInactiveAppShowsItsMessageAndAButtonThatGoesOnOrOpensTheLink() {
        String site = AppHarness.site();
        StandInSite.config().addProperty("app_active", false);
        StandInSite.config().addProperty("app_message", "Closed for upkeep");
        SplashActivityA4M splash = splash();
        assertEquals("Closed for upkeep", text(splash, R.id.splash_textView));
        assertEquals("Continue", text(splash, R.id.splash_button));
        AppHarness.idle();
        assertNull(nextStarted());
        splash.findViewById(R.id.splash_button).performClick();
        follow(NextActivityA4M.class);

        StandInSite.config().addProperty("btn_skip", false);
        StandInSite.config().addProperty("btn_link", site + "/update");
        splash().findViewById(R.id.splash_button).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(site + "/update", link.getDataString());
    }

    @Test
    public void aWrongPackageOrAFailedRequestLeavesTheSplashWithItsSpinnerHidden() {
        AppHarness.site();
        StandInSite.config().addProperty("app_package_name", "other.app");
        splash();
        StandInSite.down = true;
        splash();
        AppHarness.idle();
        assertNull(nextStarted());
        assertTrue(prefs("configs").getAll().isEmpty());
        assertTrue(prefs("max").getAll().isEmpty());
    }

    @Test
    public void entryScreenOpensPrivacyTheStoreAndTheMainScreen() {
        String site = AppHarness.site();
        StandInSite.config().addProperty("timer", 0);
        NextActivityA4M next = AppHarness.launch(NextActivityA4M.class);
        AppHarness.idle();
        next.findViewById(R.id.privacy_policy).performClick();
        assertEquals(site + "/privacy", nextStarted().getDataString());

        // with no store app the store's web page opens, with one the store itself
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=zaldebex.app";
        handles(page);
        next.findViewById(R.id.rate_app).performClick();
        assertEquals(page, nextStarted().getDataString());
        handles("market://details?id=zaldebex.app");
        next.findViewById(R.id.rate_app).performClick();
        assertEquals("market://details?id=zaldebex.app", nextStarted().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        next.findViewById(R.id.enter_now).performClick();
        follow(MainActivityA4M.class);
    }

    static void handles(String uri) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), viewer);
    }

    @Test
    public void mainScreenTabsSwitchTheirScreens() {
        MainActivityA4M main = AppHarness.main();
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment_activity_main);
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        int[][] tabViews = {{R.id.navigation_tvShows, R.id.series_recyclerView}, {R.id.navigation_search, R.id.search_keyword},
                {R.id.navigation_library, R.id.library_recyclerView}, {R.id.navigation_movies, R.id.movies_recyclerView}};
        assertEquals(R.id.navigation_movies, nav.getCurrentDestination().getId());
        for (int[] tab : tabViews) {
            tabs.setSelectedItemId(tab[0]);
            AppHarness.idle();
            assertEquals(tab[0], nav.getCurrentDestination().getId());
            assertNotNull(main.findViewById(tab[1]));
        }
    }
}
