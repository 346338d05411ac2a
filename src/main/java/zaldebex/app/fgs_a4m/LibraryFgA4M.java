/*
 * Shows the titles saved in the local library table as a three-column grid. The view and adapter
 * are set up once in onCreateView around a list the fragment owns. On every onResume, after the
 * "timer" delay from the "configs" preferences, the list is refilled from the database, the
 * adapter is notified, and either the grid or an empty message is shown.
 */
package zaldebex.app.fgs_a4m;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.MovieAdapterA4M;
import zaldebex.app.consts_a4m.AskDBA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;

import java.util.ArrayList;
import java.util.List;

public class LibraryFgA4M extends Fragment {

    /**
     * The adapter is given this same list, so it is cleared and refilled in place; assigning a new
     * list here would leave the adapter showing the old items.
     */
    private final List<MovieItemA4M> movieItemA4MS = new ArrayList<>();

    private AskDBA4M askDBA4M;
    private SharedPreferences configs;

    private ProgressBar library_loading;
    private TextView library_empty;
    private RecyclerView library_rv;
    private MovieAdapterA4M movieAdapterA4M;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View Library = inflater.inflate(R.layout.fg_library__a4m, container, false);
        askDBA4M = new AskDBA4M(getActivity());
        configs = requireActivity().getSharedPreferences("configs", Context.MODE_PRIVATE);
        library_loading = Library.findViewById(R.id.library_loading);
        library_empty = Library.findViewById(R.id.library_empty);
        library_rv = Library.findViewById(R.id.library_recyclerView);
        library_rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        library_rv.setHasFixedSize(true);
        library_rv.setItemViewCacheSize(20);
        library_rv.setDrawingCacheEnabled(true);
        library_rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        movieAdapterA4M = new MovieAdapterA4M(getActivity(), movieItemA4MS, true, "library");
        library_rv.setAdapter(movieAdapterA4M);

        return Library;
    }

    private List<MovieItemA4M> getMovieItems() {
        List<MovieItemA4M> movieItems = new ArrayList<>();
        SQLiteDatabase database = askDBA4M.getReadableDatabase();
        // No selection or ordering is given, so every row returns in whatever order SQLite yields,
        // and a slug saved twice appears as two cards.
        Cursor cursor = database.query(AskDBA4M.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // table missing any of these six columns fails here instead of reading a wrong index.
            String slug = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_SLUG));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_TITLE));
            String poster = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_POSTER));
            String quality = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_QUALITY));
            String year = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_YEAR));
            String extra = cursor.getString(cursor.getColumnIndexOrThrow(AskDBA4M.COLUMN_EXTRA));
            movieItems.add(new MovieItemA4M(slug, title, poster, quality, year, extra));
        }
        cursor.close();
        return movieItems;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handler() binds to the looper of the thread running onResume, the main thread, so the
        // database read and view updates run there after the delay, 1000 ms when no "timer" is
        // stored.
        new Handler().postDelayed(() -> {
            movieItemA4MS.clear();
            movieItemA4MS.addAll(getMovieItems());
            movieAdapterA4M.notifyDataSetChanged();
            if (movieItemA4MS.size() > 0) {
                library_empty.setVisibility(View.GONE);
                library_rv.setVisibility(View.VISIBLE);
            } else {
                library_empty.setVisibility(View.VISIBLE);
                library_rv.setVisibility(View.GONE);
            }
            // The spinner is hidden after the first reload and is not shown again on later
            // resumes, though each resume still waits out the delay.
            library_loading.setVisibility(View.GONE);
        }, configs.getInt("timer", 1000));
    }
}
