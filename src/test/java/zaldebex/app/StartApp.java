package zaldebex.app;

import static zaldebex.app.AppHarness.follow;
import static zaldebex.app.AppHarness.waitUntil;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.NextActivityA4M;
import zaldebex.app.acts_a4m.SplashActivityA4M;

/**
 * The start: launches the app as a user does, from the launcher's splash screen, with Robolectric as
 * the phone and the stand-in site as the movie site, and prints what each screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Stand-in site at " + AppHarness.site());
        Robolectric.buildActivity(SplashActivityA4M.class).setup();
        System.out.println("Splash: fetching the config");
        NextActivityA4M next = follow(NextActivityA4M.class);
        waitUntil(() -> next.findViewById(R.id.next_all).isShown());
        System.out.println("Entry screen: " + ((Button) next.findViewById(R.id.enter_now)).getText() + " | "
                + ((Button) next.findViewById(R.id.rate_app)).getText() + " | "
                + ((Button) next.findViewById(R.id.privacy_policy)).getText());
        next.findViewById(R.id.enter_now).performClick();
        AppHarness.idle();
        MainActivityA4M main = follow(MainActivityA4M.class);
        RecyclerView grid = main.findViewById(R.id.movies_recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        System.out.println("Movies tab, page 1:");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.movie_item_title)).getText()
                    + " (" + ((TextView) holder.itemView.findViewById(R.id.movie_item_year)).getText() + ")");
        }
    }
}
