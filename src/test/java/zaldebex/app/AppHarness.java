package zaldebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInSite;
import zaldebex.app.acts_a4m.MainActivityA4M;
import zaldebex.app.acts_a4m.SplashActivityA4M;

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

    /** Starts the app from its splash screen, as the launcher does, and opens the screen it moves on to. */
    public static <T extends Activity> T launch(Class<T> screen) {
        Robolectric.buildActivity(SplashActivityA4M.class).setup();
        return follow(screen);
    }

    /** Starts the app straight into its main screen, with no ads and no delays. */
    public static MainActivityA4M main() {
        site();
        StandInSite.config().addProperty("next_activity", false);
        StandInSite.config().addProperty("timer", 0);
        return launch(MainActivityA4M.class);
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

    /** Lets half a second of work on other threads land, the main looper running. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a list shows in the view with the given id, each row bound as the list binds it. */
    public static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps a row of a list, as a user does. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls a list from its top down to its end, where it comes to rest. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** The names of the catalogue's titles that pass the filter, in its order. */
    public static List<String> catalogue(Predicate<JsonObject> filter) {
        List<String> names = new ArrayList<>();
        for (JsonObject t : StandInSite.titles(filter)) names.add(t.get("name").getAsString());
        return names;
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
        return build(screen, extras).setup().get();
    }

    /** A screen with the given extras, not yet started, so a test can take it through its lifecycle. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent);
    }
}
