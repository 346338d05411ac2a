/*
 * Shows a three-column grid of search results scraped from the site whose base address is stored
 * under "home_link" in the "configs" preferences. Pressing the keyboard's search action resets
 * paging, records the keyword and, after the delay stored under "timer" (1000 ms by default),
 * starts a GetSearchData task. Reaching the bottom of the grid starts another task for the next
 * page. Each task downloads one results page with Jsoup off the main thread, turns every listing
 * block into a MovieItemA4M, and appends the batch on the main thread to the list the adapter
 * shows. The fields page, keyword and last_one carry the paging state from one task to the next.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.MovieAdapterA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFgA4M extends Fragment {

    private Activity activity;

    private EditText search_keyword;
    private RecyclerView search_rv;
    private ProgressBar search_loading;

    private GetSearchData getSearchData;

    /**
     * The adapter is built on this same list, and the list is only cleared or appended to, so
     * notifyDataSetChanged is enough to show each change.
     */
    private final List<MovieItemA4M> items = new ArrayList<>();
    private MovieAdapterA4M movieAdapterA4M;

    private SharedPreferences configs;

    /**
     * One-based number of the next page to request. It rises by one only when a fetch returns
     * items, and it goes into both the URL and the last-page test.
     */
    private int page = 1;
    private String keyword;

    /**
     * Set by the background task once the current page counts as the last one. It blocks further
     * scroll loads until a new search resets it.
     */
    private boolean last_one = false;
    /**
     * Created with the fragment and used to delay each new search. onDestroy empties its queue.
     */
    private final Handler handler = new Handler();

    public SearchFgA4M() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_search__a4m, container, false);

        activity = getActivity();

        configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);

        search_keyword = view.findViewById(R.id.search_keyword);
        search_rv = view.findViewById(R.id.search_rv);
        search_loading = view.findViewById(R.id.search_loading);

        search_rv.setLayoutManager(new GridLayoutManager(activity, 3));
        search_rv.setHasFixedSize(true);
        search_rv.setItemViewCacheSize(20);
        search_rv.setDrawingCacheEnabled(true);
        search_rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        movieAdapterA4M = new MovieAdapterA4M(activity, items, true, "search");
        search_rv.setAdapter(movieAdapterA4M);

        search_keyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling the soft input here closes the keyboard that was open for typing the
                // keyword.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                // The reset has to come before the delayed task, so that onPreExecute sees page 1
                // and clears the old results. The keyword is read now, so edits made during the
                // delay do not change the query.
                page = 1;
                last_one = false;
                keyword = search_keyword.getText().toString();
                search_loading.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    getSearchData = new GetSearchData();
                    getSearchData.execute();
                }, configs.getInt("timer", 1000));

                return true;
            }
            return false;
        });

        search_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list cannot scroll further down, has come to rest, no
                // request is still running, and the last page has not been reached.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !last_one
                        && (getSearchData == null || getSearchData.getStatus() == AsyncTask.Status.FINISHED)) {
                    getSearchData = new GetSearchData();
                    getSearchData.execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a delayed search not yet run and cancels the running request when the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (getSearchData != null && !getSearchData.isCancelled())
            getSearchData.cancel(true);
    }

    private class GetSearchData extends AsyncTask<Void, Void ,List<MovieItemA4M>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            search_loading.setVisibility(View.VISIBLE);
            // Page 1 means a new search, so the old results are cleared and the grid is hidden
            // until the new batch arrives. Later pages add below the existing items.
            if (page == 1){
                items.clear();
                movieAdapterA4M.notifyDataSetChanged();
                search_rv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPostExecute(List<MovieItemA4M> movieItemA4MS) {
            super.onPostExecute(movieItemA4MS);
            // An empty result, from no matches or from a swallowed IOException, leaves page
            // unchanged, so the next stop at the bottom asks for the same page again.
            if (movieItemA4MS.size() > 0) {
                items.addAll(movieItemA4MS);
                movieAdapterA4M.notifyDataSetChanged();
                page++;
            }
            search_loading.setVisibility(View.GONE);
            search_rv.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<MovieItemA4M> doInBackground(Void... voids) {
            List<MovieItemA4M> moviesA4M = new ArrayList<>();
            try {
                // URLEncoder turns spaces into "+", which is then replaced by %20. For example,
                // keyword "star wars" on page 2 gives
                // "<home_link>/search/?name=star%20wars&page=2".
                Document document = Jsoup.connect(configs.getString("home_link", "https://www.google.com/") + "/search/?name=" + URLEncoder.encode(keyword, "UTF-8").replace("+", "%20") + "&page=" + page).get();
                Elements elements = document.select("section div.film_list-wrap div.flw-item");
                if (elements.size() > 0){
                    // Counts the li entries of the first pagination list and treats the current
                    // page as the last one when that count equals page. For example, 3 entries on
                    // page 3 sets last_one. With no pagination list the count is 0, which never
                    // equals a page of 1 or more.
                    Elements lis = document.select("ul.pagination").eq(0).select("li");
                    if (lis.size() == page)
                        last_one = true;
                    for (int i = 0; i < elements.size(); i++){
                        Element element = elements.get(i);

                        String link = element.select(".film-poster .film-poster-ahref").attr("href");
                        String img = element.select(".film-poster img").attr("data-src");
                        // the real image address follows "url=//" in the data-src value; without it
                        // the value is the address itself
                        String poster = img.contains("url=//") ? "https://"+ img.substring(img.indexOf("url=//") + 6) : img;
                        String title = element.select(".film-detail .film-name a").text().trim();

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
