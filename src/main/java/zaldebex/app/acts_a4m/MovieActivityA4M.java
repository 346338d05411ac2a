/*
 * Shows the detail page for one title, loaded by scraping a web page, with a library toggle and
 * "watch" and "trailer" buttons that may show an interstitial ad first. onCreate wires the views
 * and adapters, reads the "configs" preferences, starts one ad network and, after a configured
 * delay, runs GetMovie. GetMovie parses the page off the main thread into a MovieDataA4M, or null
 * when the fetch throws an IOException. onPostExecute copies that data into the activity's fields
 * and lists and attaches the click handlers. Those handlers set clickSource and the target slug,
 * then either navigate at once or show an ad whose dismiss callback reads the same fields to
 * navigate.
 */
package zaldebex.app.acts_a4m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.adapters_a4m.MovieAdapterA4M;
import zaldebex.app.adapters_a4m.NormalAdapterA4M;
import zaldebex.app.consts_a4m.AskDBA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieDataA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;
import zaldebex.app.consts_a4m.models_a4m.NormalItemA4M;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MovieActivityA4M extends AppCompatActivity {

    private Activity activity;
    /**
     * The three lists are handed to their adapters in onCreate and later filled in place by
     * onPostExecute, so these same instances must stay bound to the adapters.
     */
    private final List<NormalItemA4M> genreItems = new ArrayList<>();
    private final List<NormalItemA4M> castItems = new ArrayList<>();
    private final List<MovieItemA4M> relatedItems = new ArrayList<>();
    private ImageView movie_poster;
    private TextView movie_title, movie_description;
    private RecyclerView movie_genres;
    private NormalAdapterA4M genreAdapter, castAdapter;
    private MovieAdapterA4M relatedAdapter;
    private GetMovie getMovie;
    private LinearLayout cast_all, related_all;
    private NestedScrollView movie_all;
    private ProgressBar movie_loading;
    /**
     * slug comes from the launching intent; year, poster, title, quality and extra are set in
     * onPostExecute for the library save; clickSource and the two target slugs are set by the
     * button handlers for use after an ad closes.
     */
    private String slug, clickSource, watch_now_slug, watch_trailer_slug, extra, year, poster, title, quality;
    private Button movie_watch_now, movie_watch_trailer;
    private MaxInterstitialAd maxInterstitialAd;
    private InterstitialAd fanInterstitialAd;
    private ImageView movie_library;
    private AskDBA4M askDBA4M;
    /**
     * in_library mirrors whether the database holds slug, which decides between Delete and Save;
     * is_movie picks WatchActivityA4M over EpListActivityA4M.
     */
    private boolean in_library = false, is_movie = false;
    private AdModelA4M max_movie_inter, fan_movie_inter;
    private String network;
    private boolean ads_allowed;
    private SharedPreferences configs;
    /**
     * Holds the delayed start of GetMovie; onDestroy clears its pending callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_movie__a4m);

        movie_library = findViewById(R.id.movie_library);
        // The icon and flag change only when the database call reports success, so a failed Delete
        // or Save leaves both as they were; onPostExecute sets the real starting state before
        // showing the button.
        movie_library.setOnClickListener(v -> {
            if (in_library && askDBA4M.Delete(slug)) {
                movie_library.setImageDrawable(getDrawable(R.drawable.library_empty_ico__a4m));
                in_library = !in_library;
                Toast.makeText(getApplicationContext(), "Removed From Library!", Toast.LENGTH_SHORT).show();
            } else if (!in_library && askDBA4M.Save(slug, poster, title, quality, year, extra)) {
                movie_library.setImageDrawable(getDrawable(R.drawable.library_filled_ico__a4m));
                in_library = !in_library;
                Toast.makeText(getApplicationContext(), "Added To Library!", Toast.LENGTH_SHORT).show();
            }
        });

        ImageView movie_close = findViewById(R.id.movie_close);
        movie_close.setOnClickListener(v -> finish());

        // activity is the Context passed to the adapters, the preferences, the database helper and
        // both ad SDKs.
        activity = MovieActivityA4M.this;
        askDBA4M = new AskDBA4M(activity);
        // slug serves both as the path appended to home_link for the fetch and as the key for the
        // library database.
        slug = getIntent().getStringExtra("slug");
        movie_poster = findViewById(R.id.movie_poster);
        cast_all = findViewById(R.id.cast_all);
        related_all = findViewById(R.id.related_all);
        movie_all = findViewById(R.id.movie_all);
        movie_loading = findViewById(R.id.movie_loading);
        movie_title = findViewById(R.id.movie_title);
        movie_description = findViewById(R.id.movie_description);
        movie_watch_now = findViewById(R.id.movie_watch_now);
        movie_watch_trailer = findViewById(R.id.movie_watch_trailer);

        movie_genres = findViewById(R.id.movie_genres);
        // Genres scroll in one horizontal row; the list stays hidden until onPostExecute finds at
        // least one genre.
        movie_genres.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        movie_genres.setHasFixedSize(true);
        movie_genres.setItemViewCacheSize(20);
        movie_genres.setDrawingCacheEnabled(true);
        movie_genres.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        genreAdapter = new NormalAdapterA4M(activity, genreItems, false);
        movie_genres.setAdapter(genreAdapter);

        RecyclerView movie_casts = findViewById(R.id.movie_casts);
        // Cast is laid out in two columns and related titles below in three.
        movie_casts.setLayoutManager(new GridLayoutManager(activity, 2));
        movie_casts.setHasFixedSize(true);
        movie_casts.setItemViewCacheSize(20);
        movie_casts.setDrawingCacheEnabled(true);
        movie_casts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        castAdapter = new NormalAdapterA4M(activity, castItems, true);
        movie_casts.setAdapter(castAdapter);

        RecyclerView movie_related = findViewById(R.id.movie_related);
        movie_related.setLayoutManager(new GridLayoutManager(activity, 3));
        movie_related.setHasFixedSize(true);
        movie_related.setItemViewCacheSize(20);
        movie_related.setDrawingCacheEnabled(true);
        movie_related.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        relatedAdapter = new MovieAdapterA4M(activity, relatedItems, true, "");
        movie_related.setAdapter(relatedAdapter);

        // Keys read from this store here and later are ads_allowed (default false), network
        // (default "max"), timer, home_link, counter and attempt.
        configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        ads_allowed = configs.getBoolean("ads_allowed", false);
        network = configs.getString("network", "max");

        // At most one network is started; with ads off or any other network value both
        // interstitial fields stay null, so every click falls through to direct navigation.
        if (ads_allowed && network.equals("fan")) {
            INIT_FAN();
        } else if (ads_allowed && network.equals("max")) {
            INIT_MAX();
        }

        // The page fetch waits for the configured "timer" delay, 1000 ms by default. The task is
        // kept in a field so onDestroy can cancel it, and the delayed start is removed there too.
        handler.postDelayed(() -> {
            getMovie = new GetMovie();
            getMovie.execute();
        }, configs.getInt("timer", 1000));
    }

    /**
     * Starts the Audience Network SDK and, only if the "fan_movie_inter" ad model exists and is
     * active, creates and loads an interstitial whose listener acts only on dismissal.
     */
    private void INIT_FAN() {
        AudienceNetworkAds.initialize(activity);
        fan_movie_inter = AskHelperA4M.getFanAD(activity, "fan_movie_inter");
        if (fan_movie_inter != null && fan_movie_inter.isActive()) {
            fanInterstitialAd = new InterstitialAd(activity, fan_movie_inter.getAd_unit());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads the next interstitial before navigating, so a later click can show
                    // an ad again. clickSource must already be set by the click handler, since it
                    // decides where the user goes once the ad is closed.
                    fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
                    // Any clickSource other than the two cases navigates nowhere after the ad.
                    switch (clickSource) {
                        case "watch_now":
                            GetWatchNowView();
                            break;
                        case "watch_trailer":
                            GetWatchTrailerView();
                            break;
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // First load; each later load happens in onInterstitialDismissed, so one ad is
            // prepared at a time.
            fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /**
     * Sets empty data processing options, selects "max" as the mediation provider and creates the
     * interstitial only inside the SDK initialisation callback; until that runs maxInterstitialAd
     * is null, which the click handlers check before isReady.
     */
    private void INIT_MAX() {
        max_movie_inter = AskHelperA4M.getMaxAD(activity, "max_movie_inter");
        AdSettings.setDataProcessingOptions(new String[]{});
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, configuration -> {
            if (max_movie_inter != null && max_movie_inter.isActive()) {
                maxInterstitialAd = new MaxInterstitialAd(max_movie_inter.getAd_unit(), activity);
                maxInterstitialAd.setListener(new MyMaxInterListener());
                maxInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Hands the trailer URL to whatever app handles ACTION_VIEW for it.
     */
    private void GetWatchTrailerView() {
        Intent trailerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(watch_trailer_slug));
        trailerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_MovieActivityA4M_startActivity(this, trailerIntent);
    }

    private void GetWatchNowView() {
        // The slug and title go to the next screen; is_movie, copied from the fetched data on
        // click, chooses the player or the episode list.
        Intent WatchIntent = new Intent(activity, is_movie ? WatchActivityA4M.class : EpListActivityA4M.class);
        WatchIntent.putExtra("slug", watch_now_slug);
        WatchIntent.putExtra("title", title);
        WatchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_MovieActivityA4M_startActivity(this, WatchIntent);
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks drops a fetch that has not started yet; cancel(true) interrupts
        // one that is running, and a cancelled AsyncTask skips onPostExecute, so the views are not
        // touched after destruction.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (getMovie != null) getMovie.cancel(true);
    }

    // Logs the call and starts the activity, skipping a null intent
    public static void safedk_MovieActivityA4M_startActivity(MovieActivityA4M movieActivity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lask4movie/app/acts_a4m/MovieActivityA4M;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        movieActivity.startActivity(intent);
    }

    /**
     * Fetches and parses the title page in doInBackground and applies it to the UI in
     * onPostExecute; it reads slug and configs from the enclosing activity.
     */
    private class GetMovie extends AsyncTask<Void, Void, MovieDataA4M> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MovieDataA4M doInBackground(Void... voids) {
            try {
                // The two strings are joined with no separator, so one of them must supply the
                // slash: home_link "H" and slug "/s" give "H/s".
                String URL = configs.getString("home_link", "https://www.google.com") + slug;
                // Blocks until the page is downloaded; network or HTTP failures throw IOException,
                // which is caught below and turned into a null result.
                Document document = Jsoup.connect(URL).get();
                String poster = document.select(".movie_information .film-poster .film-poster-img").attr("src");
                String extraPoster = poster.contains("url=//") ? "https://" + poster.substring(poster.indexOf("url=//") + 6) : poster;
                String title = document.select(".m_i-d-content h2 a").text().trim();
                // The stats spans are read by position, year, running time and rating; a missing
                // span yields an empty Elements and so an empty string rather than an error.
                String year = document.select("div.stats span").eq(0).text().trim();
                String time = document.select("div.stats span").eq(1).text().trim();
                String rating = document.select("div.stats span").eq(2).text().trim();
                String description = document.select("div.m_i-d-content div.description").text().trim();
                List<NormalItemA4M> casts = new ArrayList<>();
                List<NormalItemA4M> genres = new ArrayList<>();
                Elements elements = document.select("div.elements div.row-line");
                if (elements.size() > 0) {
                    for (int i = 0; i < elements.size(); i++) {
                        Element element = elements.get(i);
                        // The row label is normalised before matching, so "Genre:" becomes
                        // "genre"; contains also accepts "genres", while cast rows must contain
                        // the plural "casts".
                        String descType = element.select("span.type").text().replace(":", "").trim().toLowerCase(Locale.ROOT);
                        if (descType.contains("genre")) {
                            Elements genreElements = element.select("a");
                            for (int j = 0; j < genreElements.size(); j++) {
                                Element genreElement = genreElements.get(j);
                                String name = genreElement.text().trim();
                                // Each link's href is stored as the item's slug, and its text as
                                // the name.
                                String slug = genreElement.attr("href");
                                genres.add(new NormalItemA4M(name, slug));
                            }
                        } else if (descType.contains("casts")) {
                            Elements castElements = element.select("a");
                            for (int j = 0; j < castElements.size(); j++) {
                                Element castElement = castElements.get(j);
                                String name = castElement.text().trim();
                                String slug = castElement.attr("href");
                                casts.add(new NormalItemA4M(name, slug));
                            }
                        }
                    }
                }
                // The watch link comes from the second control item; an empty href here keeps the
                // watch button hidden.
                String WatchNowSlug = document.select("div.w_b-control div.wbc-item").eq(1).select("a").attr("href");
                // The trailer URL is read from the iframe's data-src attribute; an empty value
                // keeps the trailer button hidden.
                String WatchTrailerSlug = document.select("#iframe-trailer").attr("data-src");
                List<MovieItemA4M> relateds = new ArrayList<>();
                Elements relatedElements = document.select("div.film-related div.film_list-wrap div.flw-item");
                if (relatedElements.size() > 0) {
                    for (int i = 0; i < relatedElements.size(); i++) {
                        Element relatedElement = relatedElements.get(i);
                        String slug = relatedElement.select(".film-poster-ahref").attr("href");
                        String rTitle = relatedElement.select(" .film-detail .film-name a").text().trim();
                        String rPoster = relatedElement.select("div.film-poster img").attr("data-src");
                        // Same rewrite as the main poster, applied to each related item's
                        // lazy-load data-src; one without the "url=//" marker is kept as it is.
                        rPoster = rPoster.contains("url=//") ? "https://" + rPoster.substring(rPoster.indexOf("url=//") + 6) : rPoster;
                        String extra = relatedElement.select(".pick.film-poster-quality").text().trim();
                        String rYear = relatedElement.select("span.fdi-item").eq(0).text().trim();
                        String rTime = relatedElement.select("span.fdi-type").text().trim();
                        relateds.add(new MovieItemA4M(slug, rTitle, rPoster, extra, rYear, rTime));
                    }
                }
                // A page whose episode block is missing or empty is treated as a single movie; any
                // episode markup makes it a series.
                boolean is_movie = document.select("div.ss-episodes").html().isEmpty();
                return new MovieDataA4M(extraPoster, title, year, time, rating, description, WatchNowSlug, WatchTrailerSlug, casts, genres, relateds, is_movie);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException; a null result makes onPostExecute just hide the
            // spinner.
            return null;
        }

        @Override
        protected void onPostExecute(final MovieDataA4M data) {
            super.onPostExecute(data);
            if (data != null) {
                // extra holds the rating; these five values are what the library toggle passes to
                // askDBA4M.Save.
                extra = data.getRating();
                year = data.getYear();
                poster = data.getPoster();
                title = data.getTitle();
                quality = data.getQuality();

                DrawableCrossFadeFactory fadeFactory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
                // The poster is cross-faded in, cached on disk in all forms, resized to 380 by 470
                // and centre-cropped.
                Glide.with(activity)
                        .load(data.getPoster())
                        .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(380, 470)
                        .centerCrop()
                        .into(movie_poster);

                movie_title.setText(data.getTitle());
                movie_description.setText(data.getDescription());

                // Items are appended rather than replacing the list; each activity instance starts
                // GetMovie once from onCreate.
                if (data.getGenres().size() > 0) {
                    genreItems.addAll(data.getGenres());
                    genreAdapter.notifyDataSetChanged();
                    movie_genres.setVisibility(View.VISIBLE);
                }

                // The cast section needs at least three entries: with two casts it stays hidden
                // even though they were parsed.
                if (data.getCasts().size() > 2) {
                    castItems.addAll(data.getCasts());
                    castAdapter.notifyDataSetChanged();
                    cast_all.setVisibility(View.VISIBLE);
                }

                if (data.getRelated().size() > 0) {
                    relatedItems.addAll(data.getRelated());
                    relatedAdapter.notifyDataSetChanged();
                    related_all.setVisibility(View.VISIBLE);
                }

                if (!data.getWatch_now_slug().isEmpty()) {
                    movie_watch_now.setOnClickListener(v -> {
                        clickSource = "watch_now";
                        is_movie = data.isIs_movie();
                        watch_now_slug = data.getWatch_now_slug();
                        // The ad is shown only when its network is selected, its model is active
                        // and the ad is ready; navigation then waits for the ad listener,
                        // otherwise it happens at once.
                        if (ads_allowed && network.equals("max") && max_movie_inter != null && max_movie_inter.isActive() && maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                            maxInterstitialAd.showAd(max_movie_inter.getAd_unit());
                            AskHelperA4M.ResetADCounter(activity);
                        } else if (ads_allowed && network.equals("fan") && fan_movie_inter != null && fan_movie_inter.isActive() && fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
                            fanInterstitialAd.show();
                            AskHelperA4M.ResetADCounter(activity);
                        } else {
                            GetWatchNowView();
                        }
                    });
                    movie_watch_now.setVisibility(View.VISIBLE);
                }
                if (!data.getWatch_trailer_slug().isEmpty()) {
                    movie_watch_trailer.setOnClickListener(v -> {
                        clickSource = "watch_trailer";
                        watch_trailer_slug = data.getWatch_trailer_slug();
                        // The click is counted through AskHelperA4M before the stored counter and
                        // attempt values are read.
                        AskHelperA4M.IncreaseADCounter(activity);
                        // The trailer ad only shows once enough attempts have been counted
                        int counter = configs.getInt("counter", 0);
                        int attempt = configs.getInt("attempt", 0);
                        // For example, counter 3 and attempt 1 fail attempt >= counter, so the
                        // trailer opens directly with no ad.
                        if (ads_allowed && network.equals("max") && max_movie_inter != null && max_movie_inter.isActive() && maxInterstitialAd != null && maxInterstitialAd.isReady() && attempt >= counter) {
                            maxInterstitialAd.showAd(max_movie_inter.getAd_unit());
                            AskHelperA4M.ResetADCounter(activity);
                        } else if (ads_allowed && network.equals("fan") && fan_movie_inter != null && fan_movie_inter.isActive() && fanInterstitialAd != null && fanInterstitialAd.isAdLoaded() && attempt >= counter) {
                            fanInterstitialAd.show();
                            AskHelperA4M.ResetADCounter(activity);
                        } else {
                            GetWatchTrailerView();
                        }
                    });
                    movie_watch_trailer.setVisibility(View.VISIBLE);
                }

                // The library icon is set from the database each time data loads, and in_library
                // is kept in step with it.
                if (askDBA4M.isExisted(slug)) {
                    movie_library.setImageDrawable(getDrawable(R.drawable.library_filled_ico__a4m));
                    movie_library.setVisibility(View.VISIBLE);
                    in_library = true;
                } else {
                    movie_library.setImageDrawable(getDrawable(R.drawable.library_empty_ico__a4m));
                    movie_library.setVisibility(View.VISIBLE);
                    in_library = false;
                }

                movie_all.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden whether or not data arrived; on null the content view stays
            // hidden.
            movie_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation for the MAX interstitial goes through this listener; only display failure and
     * hide do any work.
     */
    private class MyMaxInterListener implements MaxAdListener {
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A failed display is handled like a close, so the user still reaches the chosen
            // screen and a new ad is loaded.
            onAdHidden(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Loads the next ad before navigating, so a later click can find one ready.
            maxInterstitialAd.loadAd();
            // Navigation after a MAX ad happens only here, on hide or a failed display. clickSource,
            // watch_now_slug, watch_trailer_slug and is_movie must be assigned before showAd is
            // called.
            switch (clickSource) {
                case "watch_now":
                    GetWatchNowView();
                    break;
                case "watch_trailer":
                    GetWatchTrailerView();
                    break;
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
        }
    }
}
