package zaldebex.app;

import static zaldebex.app.AppHarness.text;
import static zaldebex.app.AppHarness.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.NextActivityA4M;

/**
 * The start: launches the app as a user does, from the launcher's splash screen, with Robolectric as
 * the phone and the stand-in site as the movie site, and prints what each screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Stand-in site at " + AppHarness.site() + "; splash screen fetching the config");
        NextActivityA4M next = AppHarness.launch(NextActivityA4M.class);
        waitUntil(() -> next.findViewById(R.id.next_all).isShown());
        System.out.println("Entry screen: " + text(next, R.id.enter_now) + " | " + text(next, R.id.rate_app)
                + " | " + text(next, R.id.privacy_policy));
        next.findViewById(R.id.enter_now).performClick();
        MainActivityA4M main = AppHarness.follow(MainActivityA4M.class);
        RecyclerView grid = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        System.out.println("Main screen, Movies tab:");
        for (String title : AppHarness.rows(grid, R.id.movie_item_title)) System.out.println("  " + title);
    }
}
