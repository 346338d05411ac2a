/*
 * Shows the episode list for one title. After a delay read from shared preferences, a background
 * task downloads an HTML page whose address is a stored base link followed by the slug extra. The
 * task parses each matching list item into a name and a link and returns them. On the main thread,
 * it appends them to the list the adapter already holds and then notifies the adapter. onDestroy
 * removes a pending start and cancels a running task.
 */
package zaldebex.app.acts_a4m;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.EpsAdapterA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.EpListItemA4M;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpListActivityA4M extends AppCompatActivity {
    private String slug;
    private ProgressBar epList_loading;
    private RecyclerView epList_recyclerView;
    private SharedPreferences configs;
    private GetEpList getEpList;
    private final Handler handler = new Handler();

    private final List<EpListItemA4M> epListItemA4MS = new ArrayList<>();
    private EpsAdapterA4M epsAdapterA4M;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it changes is in place before
        // the layout is inflated.
        AskHelperA4M.changeSerifFont(EpListActivityA4M.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ep_list__a4m);

        String title = getIntent().getStringExtra("title");
        // The slug is appended to the base link in doInBackground; if the extra is absent it is
        // null and string concatenation inserts the text "null".
        slug = getIntent().getStringExtra("slug");

        epList_loading = findViewById(R.id.epList_loading);
        configs = getSharedPreferences("configs", Context.MODE_PRIVATE);

        // Toolbar & Actionbar
        setSupportActionBar(findViewById(R.id.epList_toolbar));
        // Throws NullPointerException if no action bar exists; the toolbar set just above supplies
        // one.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_ico__a4m);
        getSupportActionBar().setTitle(title);
        // list
        epList_recyclerView = findViewById(R.id.epList_recyclerView);
        epList_recyclerView.setLayoutManager(new LinearLayoutManager(EpListActivityA4M.this, LinearLayoutManager.VERTICAL, false));
        epList_recyclerView.setHasFixedSize(true);
        epList_recyclerView.setItemViewCacheSize(20);
        epList_recyclerView.setDrawingCacheEnabled(true);
        epList_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // adapter
        epsAdapterA4M = new EpsAdapterA4M(EpListActivityA4M.this, epListItemA4MS, title);
        epList_recyclerView.setAdapter(epsAdapterA4M);
        // get eps after the configured delay
        handler.postDelayed(() -> {
            // With no stored "timer" value, this runs 1000 ms after onCreate.
            getEpList = new GetEpList();
            getEpList.execute();
        }, configs.getInt("timer", 1000));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed start that has not run yet is removed, so no task starts after this.
        handler.removeCallbacksAndMessages(null);
        if (getEpList != null) {
            // Once cancelled, AsyncTask skips onPostExecute, so the views of a destroyed activity
            // are not touched.
            getEpList.cancel(true);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class GetEpList extends AsyncTask<Void, Void, List<EpListItemA4M>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and the list is hidden until onPostExecute decides what to reveal.
            epList_loading.setVisibility(View.VISIBLE);
            epList_recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(List<EpListItemA4M> epListItemA4MS) {
            super.onPostExecute(epListItemA4MS);
            // On an empty result, from a failed download or no matching items, the list stays
            // invisible and only the spinner is hidden.
            if (epListItemA4MS.size() > 0) {
                EpListActivityA4M.this.epListItemA4MS.addAll(epListItemA4MS);
                epsAdapterA4M.notifyDataSetChanged();
                epList_recyclerView.setVisibility(View.VISIBLE);
            }
            epList_loading.setVisibility(View.GONE);

        }

        @Override
        protected List<EpListItemA4M> doInBackground(Void... voids) {
            List<EpListItemA4M> epList = new ArrayList<>();
            try {
                // The slug is joined to the base with no separator, so the stored base must end
                // exactly where the slug begins.
                Document doc = Jsoup.connect(configs.getString("home_link", "https://www.google.com") + slug).get();
                // Each nav-item inside the episodes block is one episode; its name is the trimmed
                // text of the anchor's strong element, and its link is the href of the first
                // anchor carrying one.
                Elements elements = doc.select("div.ss-episodes ul.nav li.nav-item");
                if (elements.size() > 0) {
                    for (int i = 0; i < elements.size(); i++) {
                        Element element = elements.get(i);
                        String epName = element.select("a strong").text().trim();
                        String epLink = element.select("a").attr("href");
                        epList.add(new EpListItemA4M(epName, epLink));
                    }
                }
            } catch (IOException e) {
                // A failed request is only logged, and the empty list is returned, which
                // onPostExecute treats as no episodes.
                e.printStackTrace();
            }
            return epList;
        }
    }
}
