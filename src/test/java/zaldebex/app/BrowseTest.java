/*
 * Robolectric tests of browsing: paged movie, TV, search, genre and cast grids, retries after
 * failed fetches, the title screen and the library tab. Most tests start through
 * AppHarness.main(), which skips ads and delays, and they wait with waitUntil because pages arrive
 * on other threads. Shown titles are compared with StandInSite's catalogue in its order, and pages
 * hold six titles. StandInSite.down makes requests fail while it is set, and StandInSite.asked
 * records requested paths so a test can check that paging stopped at the last page.
 */
package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldebex.app.AppHarness.catalogue;
import static zaldebex.app.AppHarness.follow;
import static zaldebex.app.AppHarness.open;
import static zaldebex.app.AppHarness.rows;
import static zaldebex.app.AppHarness.scrollToEnd;
import static zaldebex.app.AppHarness.tap;
import static zaldebex.app.AppHarness.text;
import static zaldebex.app.AppHarness.waitUntil;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInSite;
import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.MovieActivityA4M;
import zaldebex.app.acts_a4m.NormalActivityA4M;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static final String IRON_COAST = "/movie/watch-the-iron-coast";

    /**
     * Switches the bottom navigation tab and idles so the tab's views exist before they are looked
     * up.
     */
    static void tab(MainActivityA4M main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id);
        AppHarness.idle();
    }

    /**
     * rows binds every adapter position, so this lists all loaded titles, not just the rows on
     * screen.
     */
    static List<String> titles(RecyclerView grid) {
        return rows(grid, R.id.movie_item_title);
    }

    /**
     * movie_loading goes to GONE once the title's fetch ends, whether or not the title was found,
     * so the missing-title case can use this too.
     */
    static MovieActivityA4M loaded(MovieActivityA4M movie) {
        waitUntil(() -> movie.findViewById(R.id.movie_loading).getVisibility() == View.GONE);
        return movie;
    }

    @Test
    public void moviesAndTvShowsTabsPageOnAtTheEnd() {
        MainActivityA4M main = AppHarness.main();
        RecyclerView movies = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> movies.getAdapter().getItemCount() == 6);
        List<String> all = catalogue(t -> t.get("type").getAsString().equals("Movie"));
        // Six titles make the first page; stopping at the end loads the second, for 12 in
        // catalogue order.
        assertEquals(all.subList(0, 6), titles(movies));
        scrollToEnd(movies);
        waitUntil(() -> movies.getAdapter().getItemCount() == 12);
        assertEquals(all.subList(0, 12), titles(movies));

        tab(main, R.id.navigation_tvShows);
        RecyclerView shows = main.findViewById(R.id.series_recyclerView);
        waitUntil(() -> shows.getAdapter().getItemCount() == 6);
        scrollToEnd(shows);
        // The TV grid stops at 8: the second page holds the last two TV titles, so the grid then
        // equals the whole TV catalogue.
        waitUntil(() -> shows.getAdapter().getItemCount() == 8);
        assertEquals(catalogue(t -> t.get("type").getAsString().equals("TV")), titles(shows));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        MainActivityA4M main = AppHarness.main();
        RecyclerView movies = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> movies.getAdapter().getItemCount() == 6);
        // While down is set the page-2 request fails: the grid keeps its 6 rows and the
        // loading-more view is hidden again.
        StandInSite.down = true;
        scrollToEnd(movies);
        AppHarness.settle();
        assertEquals(6, movies.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.movies_loading_more).getVisibility());

        StandInSite.down = false;
        // A new stop at the end asks for page 2 again, and this time it is served.
        scrollToEnd(movies);
        waitUntil(() -> movies.getAdapter().getItemCount() == 12);
        assertEquals(catalogue(t -> t.get("type").getAsString().equals("Movie")).subList(0, 12), titles(movies));

        // a failed first page leaves its grid showing, and pulling it asks again
        StandInSite.down = true;
        tab(main, R.id.navigation_tvShows);
        pullAfterAFailedFirstPage(main.findViewById(R.id.series_recyclerView), main.findViewById(R.id.series_loading));
        // Set again because pullAfterAFailedFirstPage clears it.
        StandInSite.down = true;
        NormalActivityA4M genre = open(NormalActivityA4M.class, "slug", "/genre/action", "title", "Action");
        pullAfterAFailedFirstPage(genre.findViewById(R.id.normal_recyclerView), genre.findViewById(R.id.normal_loading));
    }

    static void pullAfterAFailedFirstPage(RecyclerView grid, View loading) {
        // A failed first page ends with the spinner gone and the empty grid still visible, so it
        // can be pulled; scrolling up 200 pixels at the top is that pull and fetches page one
        // again.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, grid.getVisibility());
        StandInSite.down = false;
        grid.smoothScrollBy(0, -200);
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aSecondStopAtTheEndWhileAPageLoadsAddsThatPageOnce() {
        MainActivityA4M main = AppHarness.main();
        stopTwiceAtTheEnd(main.findViewById(R.id.movies_recyclerView), 12);
        tab(main, R.id.navigation_tvShows);
        stopTwiceAtTheEnd(main.findViewById(R.id.series_recyclerView), 8);
        NormalActivityA4M genre = open(NormalActivityA4M.class, "slug", "/genre/action", "title", "Action");
        // For the Action genre the expected total is every Action title, which the listing reaches
        // in two pages.
        stopTwiceAtTheEnd(genre.findViewById(R.id.normal_recyclerView), catalogue(t -> t.get("genres").toString().contains("\"Action\"")).size());
    }

    /** Stops at the end of a grid's first page twice before the next page's fetch has run. */
    static void stopTwiceAtTheEnd(RecyclerView grid, int then) {
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        // AsyncTask work started after the override queues here instead of running, so both stops
        // happen while the page-2 fetch is still pending.
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        scrollToEnd(grid);
        AppHarness.idle();
        scrollToEnd(grid);
        AppHarness.idle();
        // The default executor is restored before the queued fetches run, so any fetch they start
        // runs normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        fetches.runAll();
        // Waits for at least the expected count, settles so a duplicate page would have time to
        // land, then requires the exact count.
        waitUntil(() -> grid.getAdapter().getItemCount() >= then);
        AppHarness.settle();
        assertEquals(then, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchPagesToItsLastPageAndANewSearchReplacesIt() {
        MainActivityA4M main = AppHarness.main();
        tab(main, R.id.navigation_search);
        EditText keyword = main.findViewById(R.id.search_keyword);
        RecyclerView results = main.findViewById(R.id.search_rv);

        keyword.setText("night");
        // IME_ACTION_SEARCH on the keyword field starts the search, as the keyboard's search key
        // would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> results.getAdapter().getItemCount() == 6);
        scrollToEnd(results);
        List<String> night = catalogue(t -> t.get("name").getAsString().toLowerCase().contains("night"));
        // The titles whose names contain night, matched case-insensitively, fit in two pages, so
        // the second page completes the list.
        waitUntil(() -> results.getAdapter().getItemCount() == night.size());
        assertEquals(night, titles(results));
        scrollToEnd(results);
        AppHarness.settle();
        // Another stop at the end after the last page must not request a third page.
        assertFalse(StandInSite.asked.contains("/search/?name=night&page=3"));

        keyword.setText("iron coast");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search replaces the night results instead of appending to them.
        waitUntil(() -> titles(results).equals(List.of("The Iron Coast")));

        keyword.setText("nothing like it");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match ends with the spinner gone and an empty adapter; idling lets the
        // grid lay out, and no child views means no stale rows remain.
        waitUntil(() -> main.findViewById(R.id.search_loading).getVisibility() == View.GONE && results.getAdapter().getItemCount() == 0);
        AppHarness.idle();
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void titleScreenShowsDetailsCastsAndRelatedTitles() {
        MainActivityA4M main = AppHarness.main();
        RecyclerView movies = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> movies.getAdapter().getItemCount() == 6);
        tap(movies, 0);
        MovieActivityA4M movie = loaded(follow(MovieActivityA4M.class));

        assertEquals(View.VISIBLE, movie.findViewById(R.id.movie_all).getVisibility());
        assertEquals("The Iron Coast", text(movie, R.id.movie_title));
        assertEquals("A harbour pilot takes on the smugglers who run her town.", text(movie, R.id.movie_description));
        assertEquals(List.of("Action", "Drama"), rows(movie.findViewById(R.id.movie_genres), R.id.normal_item_name));
        assertEquals(View.VISIBLE, movie.findViewById(R.id.cast_all).getVisibility());
        assertEquals(List.of("Ana Reyes", "Tom Hale", "Ida Berg"), rows(movie.findViewById(R.id.movie_casts), R.id.normal_item_name));
        // Related titles are the catalogue's other Action titles, in catalogue order.
        List<String> related = catalogue(t -> !t.get("name").getAsString().equals("The Iron Coast") && t.get("genres").toString().contains("\"Action\""));
        RecyclerView relatedList = movie.findViewById(R.id.movie_related);
        assertEquals(related, titles(relatedList));

        // Tapping a related title opens another title screen showing that title.
        tap(relatedList, 0);
        MovieActivityA4M next = loaded(follow(MovieActivityA4M.class));
        assertEquals(related.get(0), text(next, R.id.movie_title));
        // movie_close finishes the first title screen.
        movie.findViewById(R.id.movie_close).performClick();
        assertTrue(movie.isFinishing());

        // two casts are not shown; a title the site does not have shows nothing
        MovieActivityA4M twoCasts = loaded(open(MovieActivityA4M.class, "slug", "/movie/watch-night-train-to-varna"));
        assertEquals("Night Train to Varna", text(twoCasts, R.id.movie_title));
        // A title with only two casts hides the cast section, while the three casts above were
        // shown.
        assertEquals(View.GONE, twoCasts.findViewById(R.id.cast_all).getVisibility());
        // a title with no poster shows like the others
        assertEquals("Night Shift", text(loaded(open(MovieActivityA4M.class, "slug", "/movie/watch-night-shift")), R.id.movie_title));
        MovieActivityA4M missing = loaded(open(MovieActivityA4M.class, "slug", "/movie/watch-no-such-title"));
        // An unknown slug leaves the whole movie_all section hidden.
        assertEquals(View.GONE, missing.findViewById(R.id.movie_all).getVisibility());
    }

    @Test
    public void libraryTabFollowsSaveAndRemoveOnTheTitleScreen() {
        MainActivityA4M main = AppHarness.main();
        tab(main, R.id.navigation_library);
        waitUntil(() -> main.findViewById(R.id.library_loading).getVisibility() == View.GONE);
        // A test starts with an empty library, so the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.library_empty).getVisibility());

        MovieActivityA4M movie = loaded(open(MovieActivityA4M.class, "slug", IRON_COAST));
        ImageView library = movie.findViewById(R.id.movie_library);
        assertEquals(R.drawable.library_empty_ico__a4m, shadowOf(library.getDrawable()).getCreatedFromResId());
        // The tap saves the title, shows a toast and switches to the filled icon; the later tap
        // reverses all three.
        library.performClick();
        assertEquals("Added To Library!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.library_filled_ico__a4m, shadowOf(library.getDrawable()).getCreatedFromResId());

        // Leaving the tab and coming back makes the library list load again, now with the saved
        // title.
        tab(main, R.id.navigation_movies);
        tab(main, R.id.navigation_library);
        RecyclerView saved = main.findViewById(R.id.library_recyclerView);
        waitUntil(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals(List.of("The Iron Coast"), titles(saved));
        assertEquals(View.GONE, main.findViewById(R.id.library_empty).getVisibility());

        library.performClick();
        assertEquals("Removed From Library!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.library_empty_ico__a4m, shadowOf(library.getDrawable()).getCreatedFromResId());
        tab(main, R.id.navigation_movies);
        tab(main, R.id.navigation_library);
        waitUntil(() -> main.findViewById(R.id.library_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void genreAndCastListingsPageToTheirLastPageAndClose() {
        AppHarness.main();
        MovieActivityA4M movie = loaded(open(MovieActivityA4M.class, "slug", IRON_COAST));
        // The first genre row is Action, and its listing opens titled with the genre name.
        tap(movie.findViewById(R.id.movie_genres), 0);
        NormalActivityA4M genre = follow(NormalActivityA4M.class);
        assertEquals("Action", genre.getSupportActionBar().getTitle());
        RecyclerView grid = genre.findViewById(R.id.normal_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        List<String> action = catalogue(t -> t.get("genres").toString().contains("\"Action\""));
        scrollToEnd(grid);
        waitUntil(() -> grid.getAdapter().getItemCount() == action.size());
        assertEquals(action, titles(grid));
        scrollToEnd(grid);
        AppHarness.settle();
        // The stops at the end asked for page 2 but never for page 3.
        assertTrue(StandInSite.asked.contains("/genre/action?page=2"));
        assertFalse(StandInSite.asked.contains("/genre/action?page=3"));
        // The action bar's home item finishes the listing.
        shadowOf(genre).clickMenuItem(android.R.id.home);
        assertTrue(genre.isFinishing());

        tap(movie.findViewById(R.id.movie_casts), 0);
        NormalActivityA4M cast = follow(NormalActivityA4M.class);
        assertEquals("Ana Reyes", cast.getSupportActionBar().getTitle());
        RecyclerView castGrid = cast.findViewById(R.id.normal_recyclerView);
        waitUntil(() -> castGrid.getAdapter().getItemCount() == 6);
        // The cast listing's first page shows the first six catalogue titles that list this cast
        // member.
        assertEquals(catalogue(t -> t.get("casts").toString().contains("\"Ana Reyes\"")).subList(0, 6), titles(castGrid));
    }
}
