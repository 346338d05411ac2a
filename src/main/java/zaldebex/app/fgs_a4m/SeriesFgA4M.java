/*
 * Shows a three-column grid of TV-show listings scraped one page at a time from
 * "<home_link>/tv-shows.html?page=N", with the base address read from the "configs" preferences.
 * The first page is requested once, after the "timer" delay, when the view is created. Later pages
 * are requested when the grid comes to rest at the bottom while no GetSeriesData task is running.
 * Each task downloads and parses one page off the main thread. Back on the main thread it appends
 * the items to the list the adapter shows, advances page, and hides both spinners. The page
 * counter is the only paging state.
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

public class SeriesFgA4M extends Fragment {

    /**
     * The adapter is built on this list. onPostExecute's parameter has the same name, which is why
     * the outer list is reached through SeriesFgA4M.this.
     */
    private final List<MovieItemA4M> movieItemA4MS = new ArrayList<>();
    private MovieAdapterA4M movieAdapterA4M;
    private RecyclerView series_rv;
    private ProgressBar series_loading;
    /**
     * series_loading is only ever hidden in this code. series_loading_more is shown only while a
     * page after the first is loading.
     */
    private ProgressBar series_loading_more;

    private SharedPreferences configs;
    private GetSeriesData getSeriesData;

    private int page = 1;
    private final Handler handler = new Handler();

    public SeriesFgA4M() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_series__a4m, container, false);

        Activity activity = getActivity();

        configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);

        series_loading = view.findViewById(R.id.series_loading);
        series_loading_more = view.findViewById(R.id.series_loading_more);
        series_rv = view.findViewById(R.id.series_recyclerView);
        series_rv.setLayoutManager(new GridLayoutManager(activity, 3));
        series_rv.setHasFixedSize(true);
        series_rv.setItemViewCacheSize(20);
        series_rv.setDrawingCacheEnabled(true);
        series_rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        movieAdapterA4M = new MovieAdapterA4M(activity, movieItemA4MS, true, "series");
        series_rv.setAdapter(movieAdapterA4M);

        // The first load waits the "timer" delay, 1000 ms by default. If the fragment is destroyed
        // before it runs, onDestroy removes it.
        handler.postDelayed(() -> {
            getSeriesData = new GetSeriesData();
            getSeriesData.execute();
        }, configs.getInt("timer", 1000));

        series_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No last-page check exists here. Every stop at the bottom while no request is
                // running requests the current page again until a request returns items.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (getSeriesData == null || getSeriesData.getStatus() == AsyncTask.Status.FINISHED)) {
                    getSeriesData = new GetSeriesData();
                    getSeriesData.execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a first load that has not run yet. cancel(true) interrupts a running task, and
        // AsyncTask then calls onCancelled instead of onPostExecute, so the views are not touched.
        handler.removeCallbacksAndMessages(null);
        if (getSeriesData != null)
            getSeriesData.cancel(true);
    }

    private class GetSeriesData extends AsyncTask<Void, Void, List<MovieItemA4M>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 uses the full-screen series_loading instead of the footer spinner.
            if (page > 1)
                series_loading_more.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<MovieItemA4M> movieItemA4MS) {
            super.onPostExecute(movieItemA4MS);
            // Only a non-empty result advances page. An empty or failed fetch is retried with the
            // same page, which the grid, shown either way, lets a pull ask for.
            if (movieItemA4MS.size() > 0){
                SeriesFgA4M.this.movieItemA4MS.addAll(movieItemA4MS);
                movieAdapterA4M.notifyDataSetChanged();
                page++;
            }
            series_rv.setVisibility(View.VISIBLE);
            series_loading.setVisibility(View.GONE);
            series_loading_more.setVisibility(View.GONE);
        }

        @Override
        protected List<MovieItemA4M> doInBackground(Void... voids) {
            List<MovieItemA4M > moviesA4M = new ArrayList<>();
            try {
                // For example, page 3 requests "<home_link>/tv-shows.html?page=3".
                Document document = Jsoup.connect(configs.getString("home_link", "https://www.google.com") + "/tv-shows.html?page="+ page).get();

                // Each div.flw-item inside film_list-wrap is one show. No matches, or an
                // IOException, yields an empty list, which onPostExecute treats as no progress.
                Elements elements = document.select("div.film_list-wrap div.flw-item");
                if (elements.size() > 0){
                    for (int i = 0; i < elements.size(); i++){
                        Element element = elements.get(i);

                        // The poster anchor's href is passed to MovieItemA4M unchanged.
                        String link = element.select(".film-poster-ahref").attr("href");

                        String title = element.select(" .film-detail .film-name a").text().trim();

                        String img = element.select("div.film-poster img").attr("data-src");
                        // the real image address follows "url=//" in the data-src value; without it
                        // the value is the address itself
                        String poster = img.contains("url=//") ? "https://" + img.substring(img.indexOf("url=//") + 6) : img;

                        String quality = element.select(".pick.film-poster-quality").text().trim();
                        // Only the first span.fdi-item is taken as the year.
                        String year = element.select("span.fdi-item").eq(0).text().trim();
                        String type = element.select("span.fdi-type").text().trim();

                        moviesA4M.add(new MovieItemA4M(link, title, poster, quality, year, type));

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return moviesA4M;
        }
    }

}
