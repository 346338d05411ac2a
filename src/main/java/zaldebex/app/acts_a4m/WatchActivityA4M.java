/*
 * Shows the streaming hosts available for one title by scraping two web pages in sequence. After
 * the "timer" delay saved by the splash screen, GetEmbedLink loads home_link plus the intent's
 * slug and pulls out the embed iframe's link. Its onPostExecute then starts GetHostData on that
 * link, which reads the server list and keeps only the recognised hosts. The result is appended to
 * the shared list behind HostAdapterA4M. onDestroy cancels pending work so neither task updates
 * views after the screen closes.
 */
package zaldebex.app.acts_a4m;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.HostAdapterA4M;
import zaldebex.app.consts_a4m.models_a4m.HostItemA4M;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WatchActivityA4M extends AppCompatActivity {

    /**
     * The path segment appended to home_link to form the page URL, taken from the "slug" extra.
     */
    private String slug;
    private SharedPreferences configs;

    /**
     * The backing list held by hostAdapterA4M; only GetHostData.onPostExecute adds to it, and it
     * calls notifyDataSetChanged afterwards.
     */
    private final List<HostItemA4M> hostItemA4MS = new ArrayList<>();
    private HostAdapterA4M hostAdapterA4M;
    private ProgressBar watch_loading;
    private RecyclerView watch_recyclerView;

    /**
     * Kept as fields so onDestroy can cancel them; GetHostData is created only when GetEmbedLink
     * finishes.
     */
    private GetEmbedLink getEmbedLink;
    private GetHostData getHostData;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_watch__a4m);

        configs = getSharedPreferences("configs", MODE_PRIVATE);

        slug = getIntent().getStringExtra("slug");

        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.watch_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.close_ico__a4m);
        actionBar.setTitle(title);

        watch_loading = findViewById(R.id.watch_loading);

        watch_recyclerView = findViewById(R.id.watch_recyclerView);
        watch_recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        watch_recyclerView.setHasFixedSize(true);
        watch_recyclerView.setItemViewCacheSize(20);
        watch_recyclerView.setDrawingCacheEnabled(true);
        watch_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        hostAdapterA4M = new HostAdapterA4M(this, hostItemA4MS);
        watch_recyclerView.setAdapter(hostAdapterA4M);

        // The delay defaults to 1000 ms when no "timer" value was saved.
        handler.postDelayed(() -> {
            getEmbedLink = new GetEmbedLink();
            getEmbedLink.execute();
        }, configs.getInt("timer", 1000));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon, so pressing it finishes the screen instead of
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed start not yet run is removed. cancel(true) interrupts a page fetch, and a
        // cancelled task skips onPostExecute, so neither task touches the views afterwards.
        handler.removeCallbacksAndMessages(null);
        if (getEmbedLink != null) {
            getEmbedLink.cancel(true);
        }
        if (getHostData != null) {
            getHostData.cancel(true);
        }
    }

    private class GetEmbedLink extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String embed_link) {
            super.onPostExecute(embed_link);

            // This runs even when the first fetch failed or found no frame and the link is empty.
            // Jsoup then rejects the empty URL with IllegalArgumentException, which GetHostData
            // catches, so the result is an empty list.
            getHostData = new GetHostData(embed_link);
            getHostData.execute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Starts empty, so a failed fetch or a page without the iframe returns "" instead of
            // null.
            String embed_link = "";

            try {
                // Falls back to the default base when no home_link was saved; slug is appended
                // directly, with no separator added.
                Document doc = Jsoup
                        .connect(configs.getString("home_link", "https://www.google.com/") + slug)
                        .get();
                embed_link = doc.select("iframe#iframe-embed").attr("src");
                // keep only the target after the href.li redirect prefix, when the link has one
                if (embed_link.contains("href.li/?"))
                    embed_link = embed_link.substring(embed_link.indexOf("href.li/?") + 9);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return embed_link;
        }
    }

    private class GetHostData extends AsyncTask<Void, Void, List<HostItemA4M>> {

        /**
         * The link found by GetEmbedLink, which may be empty.
         */
        private final String embed_link;

        public GetHostData(String embed_link) {
            this.embed_link = embed_link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<HostItemA4M> data) {
            super.onPostExecute(data);

            // An empty result leaves the list hidden and only removes the spinner.
            if (data.size() > 0) {
                hostItemA4MS.addAll(data);
                hostAdapterA4M.notifyDataSetChanged();
                watch_recyclerView.setVisibility(View.VISIBLE);
            }

            watch_loading.setVisibility(View.GONE);
        }

        @Override
        protected List<HostItemA4M> doInBackground(Void... voids) {

            // This local list shadows the field, so the background thread never touches the
            // adapter's list.
            List<HostItemA4M> hostItemA4MS = new ArrayList<>();

            try {
                Document doc = Jsoup.connect(embed_link)
                        .get();
                // Entries with the class active are skipped; each kept entry supplies its
                // data-video attribute and its visible text.
                Elements elements = doc.select("ul.list-server-items li")
                        .not(".active");

                if (elements.size() > 0) {
                    for (int i = 0; i < elements.size(); i++) {
                        Element element = elements.get(i);

                        String data_video = element.attr("data-video");
                        String data_name = element.text().trim();

                        String lower_name = data_name.toLowerCase(Locale.ROOT);

                        // Names are matched case-insensitively against three host keywords and
                        // stored upper-cased, so "StreamSB" is shown as "STREAMSB"; any other host
                        // is dropped.
                        if (lower_name.contains("streamsb") || lower_name.contains("xstreamcdn") || lower_name.contains("dood")) {
                            hostItemA4MS.add(new HostItemA4M(data_name.toUpperCase(Locale.ROOT), data_video));
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            return hostItemA4MS;
        }
    }
}
