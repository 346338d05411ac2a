/*
 * Lists titles scraped page by page from the site whose base address is the "home_link"
 * preference, in a three-column grid that keeps loading as it is scrolled. The first page is
 * requested after the "timer" delay, and each time scrolling stops at the bottom with no fetch
 * running another page is requested. GetMoviesData fetches and parses a page off the main thread.
 * Back on the main thread it appends the results to the list shared with the adapter and advances
 * page, the fragment state the next fetch reads.
 */
package zaldebex.app.fgs_a4m;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.MovieAdapterA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MoviesFgA4M extends Fragment {

    private final List<MovieItemA4M> movieItemA4MS = new ArrayList<>();

    private SharedPreferences configs;

    private ProgressBar movies_loading;
    private ProgressBar movies_loading_more;
    private RecyclerView movies_rv;
    private MovieAdapterA4M movieAdapterA4M;
    private GetMoviesData getMoviesData;

    /**
     * Next page to request, starting at 1; it only grows when a fetch returns items, so an empty
     * or failed fetch is retried with the same number.
     */
    private int page = 1;
    /**
     * Kept as a field so onDestroy can remove the delayed first load that was posted on it.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View Home = inflater.inflate(R.layout.fg_movies__a4m, container, false);
        Activity activity = getActivity();
        configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        movies_loading = Home.findViewById(R.id.movies_loading);
        movies_loading_more = Home.findViewById(R.id.movies_loading_more);
        movies_rv = Home.findViewById(R.id.movies_recyclerView);
        movies_rv.setLayoutManager(new GridLayoutManager(activity, 3));
        movies_rv.setHasFixedSize(true);
        movies_rv.setItemViewCacheSize(20);
        movies_rv.setDrawingCacheEnabled(true);
        movies_rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        movieAdapterA4M = new MovieAdapterA4M(activity, movieItemA4MS, true, "movies");
        movies_rv.setAdapter(movieAdapterA4M);

        // The delayed first load does not check for a running task; it only stores the new task in
        // getMoviesData so the scroll listener and onDestroy can see it.
        handler.postDelayed(() ->
                (getMoviesData = new GetMoviesData()).execute(), configs.getInt("timer", 1000));

        movies_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom, and requiring IDLE fires once per
                // scroll stop. Each such stop starts a new task unless the last one is still
                // running, and getMoviesData keeps only the latest one.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (getMoviesData == null || getMoviesData.getStatus() == AsyncTask.Status.FINISHED)) {
                    (getMoviesData = new GetMoviesData()).execute();
                }
            }
        });

        return Home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delayed first load not yet run is removed, and the most recently started task is
        // cancelled.
        handler.removeCallbacksAndMessages(null);
        if (getMoviesData != null) {
            getMoviesData.cancel(true);
        }
    }

    private class GetMoviesData extends AsyncTask<Void, Void, List<MovieItemA4M>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first page gets no spinner here; movies_loading covers it until onPostExecute
            // hides it.
            if (page > 1) {
                movies_loading_more.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<MovieItemA4M> items) {
            super.onPostExecute(items);
            // An empty list leaves the items and page unchanged but still hides both spinners and
            // shows the grid, so a failed first page can be pulled again.
            if (items.size() > 0) {
                movieItemA4MS.addAll(items);
                movieAdapterA4M.notifyDataSetChanged();
                page++;
            }
            movies_rv.setVisibility(View.VISIBLE);
            movies_loading.setVisibility(View.GONE);
            movies_loading_more.setVisibility(View.GONE);
        }

        @Override
        protected List<MovieItemA4M> doInBackground(Void... voids) {
            List<MovieItemA4M> items = new ArrayList<>();
            try {
                // page is read here on the background thread and incremented only in
                // onPostExecute, so a task started after this one finishes asks for the following
                // page.
                String home_link = configs.getString("home_link", "https://www.google.com");
                Document doc = Jsoup.connect(home_link + "/movies.html?page=" + page).get();
                // Each div.flw-item inside div.film_list-wrap is one title card; a page without
                // these classes gives an empty list, not an error.
                Elements el = doc.select("div.film_list-wrap div.flw-item");
                if (el.size() > 0) {
                    for (int i = 0; i < el.size(); i++) {
                        Element e = el.get(i);
                        // The href is stored as the slug exactly as the page gives it, with no
                        // resolving against home_link.
                        String slug = e.select(".film-poster-ahref").attr("href");
                        String title = e.select(" .film-detail .film-name a").text().trim();
                        String img = e.select("div.film-poster img").attr("data-src");
                        // "url=//" is six characters long, so the substring starts just past it.
                        // For data-src "a?url=//b/c.jpg" the poster is the https scheme put before
                        // "b/c.jpg". A source without that marker is used unchanged.
                        String poster = img.contains("url=//") ? "https://" + img.substring(img.indexOf("url=//") + 6) : img;
                        String quality = e.select(".pick.film-poster-quality").text().trim();
                        // eq(0) keeps only the first fdi-item span, while text() on the other
                        // selections joins all matches with spaces.
                        String year = e.select("span.fdi-item").eq(0).text().trim();
                        String extra = e.select("span.fdi-type").text().trim();
                        items.add(new MovieItemA4M(slug, title, poster, quality, year, extra));
                    }
                }
            } catch (IOException e) {
                // A network or HTTP failure from connect or get ends the fetch with the empty
                // list, which onPostExecute treats as no new page.
                e.printStackTrace();
            }
            return items;
        }
    }
}
