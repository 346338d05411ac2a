package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldebex.app.AppHarness.follow;
import static zaldebex.app.AppHarness.open;
import static zaldebex.app.AppHarness.rows;
import static zaldebex.app.AppHarness.tap;
import static zaldebex.app.AppHarness.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zaldebex.app.acts_a4m.EpListActivityA4M;
import zaldebex.app.acts_a4m.MovieActivityA4M;
import zaldebex.app.acts_a4m.PlayerActivityA4M;
import zaldebex.app.acts_a4m.WatchActivityA4M;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private static final List<String> HOSTS = List.of("STREAMSB", "XSTREAMCDN", "DOODSTREAM");

    static MovieActivityA4M title(String slug) {
        MovieActivityA4M movie = open(MovieActivityA4M.class, "slug", slug);
        waitUntil(() -> movie.findViewById(R.id.movie_loading).getVisibility() == View.GONE);
        return movie;
    }

    static RecyclerView hosts(WatchActivityA4M watch) {
        waitUntil(() -> watch.findViewById(R.id.watch_loading).getVisibility() == View.GONE);
        return watch.findViewById(R.id.watch_recyclerView);
    }

    @Test
    public void watchNowOnAMovieListsItsHostsAndPlaysOne() {
        String site = AppHarness.main().getSharedPreferences("configs", Context.MODE_PRIVATE).getString("home_link", "");
        title("/movie/watch-the-iron-coast").findViewById(R.id.movie_watch_now).performClick();
        WatchActivityA4M watch = follow(WatchActivityA4M.class);
        assertEquals("The Iron Coast", watch.getSupportActionBar().getTitle());
        RecyclerView hosts = hosts(watch);
        assertEquals(HOSTS, rows(hosts, R.id.host_item_name));

        tap(hosts, 2);
        PlayerActivityA4M player = follow(PlayerActivityA4M.class);
        WebView web = player.findViewById(R.id.watchA_webView);
        assertEquals(site + "/play/doodstream/the-iron-coast", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        shadowOf(watch).clickMenuItem(android.R.id.home);
        assertTrue(watch.isFinishing());
    }

    @Test
    public void watchNowOnASeriesListsEpisodesThatOpenTheirHosts() {
        AppHarness.main();
        title("/tv/watch-night-harbor").findViewById(R.id.movie_watch_now).performClick();
        EpListActivityA4M episodes = follow(EpListActivityA4M.class);
        RecyclerView list = episodes.findViewById(R.id.epList_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("EPS 1: PILOT", "EPS 2: THE FOG", "EPS 3: CARGO"), rows(list, R.id.epList_item_name));

        tap(list, 1);
        WatchActivityA4M watch = follow(WatchActivityA4M.class);
        assertEquals("Night Harbor Eps 2: The Fog", watch.getSupportActionBar().getTitle());
        assertEquals(HOSTS, rows(hosts(watch), R.id.host_item_name));

        shadowOf(episodes).clickMenuItem(android.R.id.home);
        assertTrue(episodes.isFinishing());
    }

    @Test
    public void watchTrailerOpensTheTrailerLink() {
        String site = AppHarness.main().getSharedPreferences("configs", Context.MODE_PRIVATE).getString("home_link", "");
        title("/movie/watch-low-tide").findViewById(R.id.movie_watch_trailer).performClick();
        Intent trailer = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals(site + "/trailer/low-tide", trailer.getDataString());
    }

    @Test
    public void aWatchPageWithoutAnEmbedLinkListsNoHosts() {
        AppHarness.main();
        WatchActivityA4M watch = open(WatchActivityA4M.class, "slug", "/watch-movie/no-such-title", "title", "Nothing");
        RecyclerView hosts = hosts(watch);
        assertEquals(0, hosts.getAdapter().getItemCount());
        assertEquals(View.GONE, hosts.getVisibility());
        WatchActivityA4M noFrame = open(WatchActivityA4M.class, "slug", "/movie/watch-the-iron-coast", "title", "The Iron Coast");
        assertEquals(0, hosts(noFrame).getAdapter().getItemCount());
    }
}
