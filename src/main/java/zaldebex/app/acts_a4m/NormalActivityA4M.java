/*
 * Shows a three-column grid of titles scraped page by page from an HTML listing at home_link plus
 * the slug extra, under a toolbar titled by the title extra. The first page is fetched after the
 * "timer" delay and later pages when the user scrolls to the bottom and stops. Each fetch is a new
 * GetNormalData AsyncTask that downloads and parses on a background thread and appends to the
 * shared list on the main thread. page and last_one are shared by the scroll listener and the
 * task: page advances only after a non-empty result, and last_one stops fetching once the page
 * count shown by the site is reached.
 */
package zaldebex.app.acts_a4m;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.MovieAdapterA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NormalActivityA4M extends AppCompatActivity {

    private SharedPreferences configs;
    private ProgressBar normal_loading, normal_loading_more;
    private RecyclerView normal_recyclerView;
    private MovieAdapterA4M movieAdapterA4M;
    /**
     * Passed to the adapter at construction; onPostExecute appends to it and then notifies the
     * adapter.
     */
    private final List<MovieItemA4M> movieItemA4MS = new ArrayList<>();
    /**
     * The most recent task, used to refuse a new fetch while one runs and to cancel it on destroy.
     */
    private GetNormalData getNormalData;
    private String slug;
    /**
     * The next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Set true in doInBackground when the page just read is the last one; the scroll listener then
     * starts no more fetches.
     */
    private boolean last_one = false;
    /**
     * Created with the activity on the main thread, so the delayed first load runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_normal__a4m);

        configs = getSharedPreferences("configs", MODE_PRIVATE);
        /*Toolbar*/
        Toolbar normal_toolbar = findViewById(R.id.normal_toolbar);
        setSupportActionBar(normal_toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_ico__a4m);

        // A missing slug extra is null and appears as the text "null" in the request URL.
        final String title = getIntent().getStringExtra("title");
        slug = getIntent().getStringExtra("slug");
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);

        normal_loading = findViewById(R.id.normal_loading);
        normal_loading_more = findViewById(R.id.normal_loading_more);
        normal_recyclerView = findViewById(R.id.normal_recyclerView);

        /* Items Recycler View */
        normal_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid keeps up to 20 off-screen item views before recycling them.
        normal_recyclerView.setHasFixedSize(true);
        normal_recyclerView.setItemViewCacheSize(20);
        normal_recyclerView.setDrawingCacheEnabled(true);
        normal_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        movieAdapterA4M = new MovieAdapterA4M(NormalActivityA4M.this, movieItemA4MS, true, "normal");
        normal_recyclerView.setAdapter(movieAdapterA4M);

        /* PAGINATION */
        normal_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list cannot scroll further down, scrolling has stopped,
                // no fetch is still running, and the last page has not been reached.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !last_one
                        && (getNormalData == null || getNormalData.getStatus() == AsyncTask.Status.FINISHED)) {
                    getNormalData = new GetNormalData();
                    getNormalData.execute();
                }
            }
        });

        // The first page waits for the "timer" preference, 1000 ms by default here.
        handler.postDelayed(() -> {
            getNormalData = new GetNormalData();
            getNormalData.execute();
        }, configs.getInt("timer",1000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a delayed first load not yet run, and cancels the running task. A cancelled
        // AsyncTask does not run onPostExecute.
        handler.removeCallbacksAndMessages(null);
        if (getNormalData != null) getNormalData.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button, shown as a close icon, finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An AsyncTask can run only once, so every page load creates a new instance.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetNormalData extends AsyncTask<Void, Void, List<MovieItemA4M>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The first page relies on the full-screen normal_loading bar; only later pages show
            // the small bottom spinner.
            if (page > 1)
                normal_loading_more.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<MovieItemA4M> movieItemA4MS) {
            super.onPostExecute(movieItemA4MS);

            // An empty result, including one after an IOException, leaves page unchanged, so the
            // next scroll to the bottom asks for the same page again. The grid is shown either
            // way, so a failed first page can be pulled again.
            if (movieItemA4MS.size() > 0) {
                // The outer class name is needed because the parameter shadows the field of the
                // same name.
                NormalActivityA4M.this.movieItemA4MS.addAll(movieItemA4MS);
                movieAdapterA4M.notifyDataSetChanged();
                page = page + 1;
            }
            normal_recyclerView.setVisibility(View.VISIBLE);

            normal_loading.setVisibility(View.GONE);
            // INVISIBLE keeps the spinner's space at the bottom of the screen.
            normal_loading_more.setVisibility(View.INVISIBLE);
        }

        @Override
        protected List<MovieItemA4M> doInBackground(Void... voids) {
            List<MovieItemA4M> movieItemA4MS = new ArrayList<>();

            try {
                // Blocking fetch, allowed because this runs off the main thread; with page 3 the
                // URL ends in "?page=3". An IOException here leaves the list empty.
                Document doc = Jsoup.connect(configs.getString("home_link", "https://www.google.com") + slug + "?page=" + page).get();
                Elements results = doc.select("div.film_list-wrap div.flw-item");
                if (results.size() > 0) {
                    // Only the first pagination list counts; e.g. 5 list items while reading page
                    // 5 sets last_one. With no pagination list the count is 0, which never equals
                    // page, so fetching continues.
                    Elements last_elm = doc.select("ul.pagination").eq(0);
                    if (last_elm.select("li").size() == page){ last_one = true; }
                    for (int i = 0; i < results.size(); i++) {
                        Element element = results.get(i);
                        // Missing attributes or elements yield empty strings, so an item is still
                        // added with blank fields.
                        final String url = element.select(".film-poster-ahref").attr("href");
                        final String title = element.select(" .film-detail .film-name a").text().trim();
                        final String img = element.select("div.film-poster img").attr("data-src");
                        final String thumb = img.contains("url=//") ? "https://" + img.substring(img.indexOf("url=//") + 6) : img;
                        final String quality = element.select(".pick.film-poster-quality").text().trim();
                        // The first fdi-item span is taken as the year.
                        final String year = element.select("span.fdi-item").eq(0).text().trim();
                        final String type = element.select("span.fdi-type").text().trim();

                        movieItemA4MS.add(new MovieItemA4M(
                                url,
                                title,
                                thumb,
                                quality,
                                year,
                                type));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return movieItemA4MS;
        }
    }
}
