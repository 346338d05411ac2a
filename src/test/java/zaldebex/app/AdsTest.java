/*
 * Robolectric tests of when the app shows ads, each steered by StandInSite's config: ads_allowed,
 * network (max or fan), timer, counter, next_activity and each placement's active flag. Tests
 * reach screens through AppHarness and check that native and banner views sit in their containers.
 * They also check that a tap behind an interstitial starts nothing at once and starts its screen
 * only after the ad closes. The int attempt in the configs preferences counts taps toward counter
 * and is read after taps. AskHelperA4M's counter and font helpers are also called directly.
 */
package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldebex.app.AppHarness.follow;
import static zaldebex.app.AppHarness.nextStarted;
import static zaldebex.app.AppHarness.open;
import static zaldebex.app.AppHarness.tap;
import static zaldebex.app.AppHarness.text;
import static zaldebex.app.AppHarness.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInSite;
import zaldebex.app.acts_a4m.EpListActivityA4M;
import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.MovieActivityA4M;
import zaldebex.app.acts_a4m.NextActivityA4M;
import zaldebex.app.acts_a4m.PlayerActivityA4M;
import zaldebex.app.acts_a4m.WatchActivityA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The stand-in's config with ads on the given network and no delays. */
    static void adsOn(String network) {
        // site() starts the server and resets its config, so it must run before the properties
        // below are added, or the reset would wipe them.
        AppHarness.site();
        StandInSite.config().addProperty("ads_allowed", true);
        StandInSite.config().addProperty("network", network);
        StandInSite.config().addProperty("timer", 0);
    }

    /** The entry screen, its ads loaded. */
    static NextActivityA4M entry(String network) {
        adsOn(network);
        // launch goes through SplashActivityA4M and asserts that the screen it starts next is
        // NextActivityA4M.
        NextActivityA4M next = AppHarness.launch(NextActivityA4M.class);
        // Runs two seconds of the main looper so work the screen posted there has run before
        // callers inspect its ad containers.
        AppHarness.idle();
        return next;
    }

    /**
     * Returns -1 when attempt has never been written.
     */
    static int attempt() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("configs", Context.MODE_PRIVATE).getInt("attempt", -1);
    }

    /** Nothing opens while the interstitial shows; the screen opens once it closes. */
    static <T extends Activity> T afterTheAd(Class<T> screen) {
        // Checked straight after the tap: a screen already started here would mean the
        // interstitial did not hold it back; follow then keeps the looper running, up to its
        // 20-second limit, until the start arrives after the ad closes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return follow(screen);
    }

    /** The same for an intent to another app. */
    static Intent afterTheAd() {
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Waits as follow does, but returns the raw intent, because its target is another app and
        // has no activity class of ours to check.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    @Test
    public void maxAdsOnTheEntryScreenAndEnterAfterTheInterstitial() {
        NextActivityA4M next = entry("max");
        ViewGroup nativeAd = next.findViewById(R.id.nativeAdContainer);
        ViewGroup banner = next.findViewById(R.id.maxBannerAdContainer);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        // Each ad view is added as the first child of its container.
        assertTrue(nativeAd.getChildAt(0) instanceof MaxNativeAdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        // enter_now goes through the interstitial before opening MainActivityA4M.
        next.findViewById(R.id.enter_now).performClick();
        afterTheAd(MainActivityA4M.class);
    }

    @Test
    public void fanAdsOnTheEntryScreenAndEnterAfterTheInterstitial() {
        NextActivityA4M next = entry("fan");
        // The native title and the AdChoices view being in place show that the FAN native ad was
        // bound into the layout.
        assertEquals("Ad fan-unit-next_native", text(next, R.id.native_ad_title));
        assertTrue(((ViewGroup) next.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);
        ViewGroup banner = next.findViewById(R.id.fanBannerAdContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        next.findViewById(R.id.enter_now).performClick();
        afterTheAd(MainActivityA4M.class);
    }

    @Test
    public void noAdsWhenTheConfigDoesNotAllowThem() {
        adsOn("max");
        // addProperty replaces the value adsOn set, so only ads_allowed changes.
        StandInSite.config().addProperty("ads_allowed", false);
        NextActivityA4M next = AppHarness.launch(NextActivityA4M.class);
        AppHarness.idle();
        assertEquals(View.GONE, next.findViewById(R.id.nativeAdContainer).getVisibility());
        // An empty native_ad_container shows that no native view was inflated, not merely that it
        // was hidden.
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(View.GONE, next.findViewById(R.id.maxBannerAdContainer).getVisibility());
        next.findViewById(R.id.enter_now).performClick();
        // With ads off the tap starts the next screen at once, so it is read without waiting.
        assertNotNull(nextStarted());
    }

    @Test
    public void gridEpisodeAndHostTapsShowAnInterstitialOnceAttemptReachesCounter() {
        adsOn("max");
        // The first tap leaves attempt at 1, below the counter of 2, and its screen opens at once;
        // the second reaches 2, so an interstitial shows and attempt is set back to 1 after it.
        StandInSite.config().addProperty("counter", 2);
        // next_activity false lets launch go from the splash straight to MainActivityA4M.
        StandInSite.config().addProperty("next_activity", false);
        MainActivityA4M main = AppHarness.launch(MainActivityA4M.class);
        RecyclerView movies = main.findViewById(R.id.movies_recyclerView);
        // Pages are fetched off the main thread, so the test waits for the first page of 6.
        waitUntil(() -> movies.getAdapter().getItemCount() == 6);
        AppHarness.idle();
        tap(movies, 0);
        assertEquals("/movie/watch-the-iron-coast", nextStarted().getStringExtra("slug"));
        assertEquals(1, attempt());
        tap(movies, 1);
        assertEquals("/movie/watch-night-train-to-varna", afterTheAd(MovieActivityA4M.class).getIntent().getStringExtra("slug"));
        assertEquals(1, attempt());

        // Watch Now shows one whenever it is ready, whatever the count
        MovieActivityA4M series = open(MovieActivityA4M.class, "slug", "/tv/watch-night-harbor");
        waitUntil(() -> series.findViewById(R.id.movie_watch_now).getVisibility() == View.VISIBLE);
        series.findViewById(R.id.movie_watch_now).performClick();
        EpListActivityA4M episodes = afterTheAd(EpListActivityA4M.class);
        RecyclerView list = episodes.findViewById(R.id.epList_recyclerView);
        // attempt is 1 here, so the episode tap reaches the counter, shows an ad, and attempt
        // returns to 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        tap(list, 0);
        WatchActivityA4M watch = afterTheAd(WatchActivityA4M.class);
        assertEquals(1, attempt());
        RecyclerView hosts = watch.findViewById(R.id.watch_recyclerView);
        waitUntil(() -> hosts.getAdapter().getItemCount() == 3);
        // attempt is 1 again, so this host tap reaches the counter and the player opens only after
        // an interstitial.
        tap(hosts, 0);
        afterTheAd(PlayerActivityA4M.class);
    }

    @Test
    public void trailerTapsFollowTheCounterAndAnInactivePlacementShowsNone() {
        adsOn("fan");
        StandInSite.config().addProperty("counter", 2);
        StandInSite.config().addProperty("next_activity", false);
        // Marks the fan_movies_inter placement inactive in the config's fan array, so the grid
        // taps have no interstitial to show.
        for (JsonElement ad : StandInSite.config().getAsJsonArray("fan")) {
            if (ad.getAsJsonObject().get("ad_name").getAsString().equals("fan_movies_inter")) ad.getAsJsonObject().addProperty("active", false);
        }
        MainActivityA4M main = AppHarness.launch(MainActivityA4M.class);
        RecyclerView movies = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> movies.getAdapter().getItemCount() == 6);
        AppHarness.idle();
        tap(movies, 0);
        assertNotNull(nextStarted());
        tap(movies, 1);
        // attempt reached the counter of 2, yet with the placement inactive no ad showed and
        // attempt was not set back.
        assertEquals(2, attempt());
        assertNotNull(nextStarted());

        // commit writes synchronously, so the title screen opened next reads attempt as 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("configs", Context.MODE_PRIVATE).edit().putInt("attempt", 0).commit();
        MovieActivityA4M movie = open(MovieActivityA4M.class, "slug", "/movie/watch-low-tide");
        waitUntil(() -> movie.findViewById(R.id.movie_watch_trailer).getVisibility() == View.VISIBLE);
        movie.findViewById(R.id.movie_watch_trailer).performClick();
        // The first trailer tap brings attempt to 1 and sends a view intent at once; the second
        // reaches 2, so the intent waits for the interstitial and attempt returns to 1.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        movie.findViewById(R.id.movie_watch_trailer).performClick();
        assertEquals(Intent.ACTION_VIEW, afterTheAd().getAction());
        assertEquals(1, attempt());
    }

    @Test
    public void counterClimbsToItsCapAndAnAdResetsItToOne() {
        // A bare activity serves as the Context through which the helpers read and write configs.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SharedPreferences configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        configs.edit().putInt("counter", 3).putInt("attempt", 0).commit();
        // Each increment adds one until attempt equals counter and then stops: 0, 1, 2, 3, 3 with
        // counter 3.
        int[] climbs = {1, 2, 3, 3};
        for (int expected : climbs) {
            AskHelperA4M.IncreaseADCounter(activity);
            assertEquals(expected, configs.getInt("attempt", -1));
        }
        // At the cap, reset sets attempt to 1.
        AskHelperA4M.ResetADCounter(activity);
        assertEquals(1, configs.getInt("attempt", -1));
        configs.edit().putInt("attempt", 2).commit();
        // Below the cap, as with 2 of 3, reset leaves attempt unchanged.
        AskHelperA4M.ResetADCounter(activity);
        assertEquals(2, configs.getInt("attempt", -1));

        configs.edit().putInt("counter", 0).putInt("attempt", 0).commit();
        // With counter 0 an increment leaves attempt at 0, since it is already at the cap.
        AskHelperA4M.IncreaseADCounter(activity);
        assertEquals(0, configs.getInt("attempt", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serifFontComesFromTheAppsAsset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // changeSerifFont alters Typeface's private static sSystemFontMap, read here by reflection
        // with a null receiver; a single serif entry afterwards shows the map was replaced, not
        // added to.
        AskHelperA4M.changeSerifFont(activity);
        Field field = Typeface.class.getDeclaredField("sSystemFontMap");
        field.setAccessible(true);
        Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
        assertEquals(1, fonts.size());
        assertNotNull(fonts.get("serif"));
    }
}
