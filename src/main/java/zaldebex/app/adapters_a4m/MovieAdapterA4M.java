/*
 * Binds a list of movie items to poster cards in a RecyclerView and opens MovieActivityA4M for a
 * tapped item, sometimes showing an interstitial ad first. The constructor picks a pair of ad-unit
 * models from the section name, reads the "configs" preferences and prepares the interstitial of
 * one network when ads are allowed. A click stores the item's slug in global_slug. Then either the
 * click handler or the ad's close callback calls GetMovieView, which reads that field, so the slug
 * must be stored before the ad is shown.
 */
package zaldebex.app.adapters_a4m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.acts_a4m.MovieActivityA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;
import zaldebex.app.consts_a4m.models_a4m.MovieItemA4M;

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

import java.util.List;
import java.util.Locale;

public class MovieAdapterA4M extends RecyclerView.Adapter<MovieAdapterA4M.ViewHolder> {
    private final Activity activity;
    private final List<MovieItemA4M> items;
    /**
     * grid chooses the item layout; ads_allowed is read once in the constructor and is not
     * refreshed later.
     */
    private final boolean grid,ads_allowed;
    private final SharedPreferences configs;
    /**
     * Expected to be "fan" or "max"; any other stored value means no ad network is initialized and
     * every click opens the movie directly.
     */
    private final String network;
    /**
     * Both ad objects stay null until their network's initialization creates them, and the click
     * handler checks for that.
     */
    private InterstitialAd fanInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Both are null for an unrecognized section, which disables ads for this adapter.
     */
    private final AdModelA4M fan_inter,max_inter;
    /**
     * Last clicked slug, shared between the click handler and the ad callbacks that open the movie
     * after an ad closes.
     */
    private String global_slug;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView movie_item_poster;
        private final TextView movie_item_title,movie_item_year,movie_item_extra,movie_item_quality;
        ViewHolder(View view) {
            super(view);
            movie_item_poster = view.findViewById(R.id.movie_item_poster);
            movie_item_title = view.findViewById(R.id.movie_item_title);
            movie_item_year = view.findViewById(R.id.movie_item_year);
            movie_item_extra = view.findViewById(R.id.movie_item_extra);
            movie_item_quality = view.findViewById(R.id.movie_item_quality);
        }
    }
    /**
     * section must not be null, because a switch on a null String throws NullPointerException.
     */
    public MovieAdapterA4M(Activity activity,List<MovieItemA4M> items, boolean grid, String section) {
        this.activity = activity;
        this.items = items;
        this.grid = grid;
        switch (section) {
            case "normal":
                fan_inter = AskHelperA4M.getFanAD(activity,"fan_normal_inter");
                max_inter = AskHelperA4M.getMaxAD(activity,"max_normal_inter");
                break;
            case "search":
                fan_inter = AskHelperA4M.getFanAD(activity,"fan_search_inter");
                max_inter = AskHelperA4M.getMaxAD(activity,"max_search_inter");
                break;
            case "movies":
                fan_inter = AskHelperA4M.getFanAD(activity,"fan_movies_inter");
                max_inter = AskHelperA4M.getMaxAD(activity,"max_movies_inter");
                break;
            case "series":
                fan_inter = AskHelperA4M.getFanAD(activity,"fan_series_inter");
                max_inter = AskHelperA4M.getMaxAD(activity,"max_series_inter");
                break;
            case "library":
                fan_inter = AskHelperA4M.getFanAD(activity,"fan_library_inter");
                max_inter = AskHelperA4M.getMaxAD(activity,"max_library_inter");
                break;
            default:
                fan_inter = null;
                max_inter = null;
                break;
        }
        configs = activity.getSharedPreferences("configs",Context.MODE_PRIVATE);
        // ads_allowed defaults to false, so with no saved config no ad SDK is touched; network
        // defaults to "max".
        ads_allowed = configs.getBoolean("ads_allowed",false);
        network = configs.getString("network","max");
        if (ads_allowed && network.equals("fan")) {
            INIT_FAN_ADS();
        } else if (ads_allowed && network.equals("max")) {
            INIT_MAX_ADS();
        }
    }
    /**
     * Initializes Audience Network, then creates and loads an interstitial only when the unit
     * model exists and is active.
     */
    private void INIT_FAN_ADS() {
        AudienceNetworkAds.initialize(activity);
        if (fan_inter!=null) {
            if (fan_inter.isActive()) {
                fanInterstitialAd = new InterstitialAd(activity,fan_inter.getAd_unit());
                InterstitialAdListener ads_listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Reloads first so the next eligible click finds a loaded ad, then opens
                        // the movie for the slug stored by the click that showed this ad.
                        fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
                        GetMovieView();
                    }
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
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(ads_listener).build());
            }
        }
    }
    private void INIT_MAX_ADS() {
        AdSettings.setDataProcessingOptions(new String[] {});
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // The interstitial is created only inside the SDK initialization callback, so until it
        // runs maxInterstitialAd is null and clicks skip the ad.
        AppLovinSdk.initializeSdk(activity, configuration -> {
            if (max_inter!=null) {
                if (max_inter.isActive()) {
                    maxInterstitialAd = new MaxInterstitialAd(max_inter.getAd_unit(),activity);
                    maxInterstitialAd.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {
                        }
                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                        }
                        @Override
                        public void onAdHidden(MaxAd ad) {
                            // Same order as the other network: queue the next ad, then continue to
                            // the movie the user tapped.
                            maxInterstitialAd.loadAd();
                            GetMovieView();
                        }
                        @Override
                        public void onAdClicked(MaxAd ad) {
                        }
                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                        }
                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // A failed display is handled as a close, so the user still reaches
                            // the movie instead of being left on the list.
                            onAdHidden(ad);
                        }
                    });
                    maxInterstitialAd.loadAd();
                }
            }
        });
    }
    @NonNull
    @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int item;
        if (grid) {
            item = R.layout.movie_grid_item__a4m;
        } else {
            item = R.layout.movie_item__a4m;
        }
        return new ViewHolder(LayoutInflater.from(activity).inflate(item,parent,false));
    }
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        MovieItemA4M current = items.get(pos);
        String title = current.getTitle();
        String year = current.getYear();
        String extra = current.getExtra();
        String quality = current.getQuality();
        // Null extra or quality stays null; Locale.ROOT keeps uppercasing the same on every device
        // locale, for example it avoids the Turkish dotted capital I.
        if (extra!=null) extra = extra.toUpperCase(Locale.ROOT);
        if (quality!=null) quality = quality.toUpperCase(Locale.ROOT);
        holder.movie_item_title.setText(title);
        holder.movie_item_year.setText(year);
        holder.movie_item_extra.setText(extra);
        holder.movie_item_quality.setText(quality);
        DrawableCrossFadeFactory fade = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        // Posters are requested at 300 by 480 pixels and center-cropped; DiskCacheStrategy.ALL
        // caches both the source and the resized image.
        Glide.with(activity).load(current.getPoster())
                .transition(DrawableTransitionOptions.withCrossFade(fade))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(300,480)
                .centerCrop()
                .into(holder.movie_item_poster);
        // current is captured at bind time, so the handler uses the item this holder was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            global_slug = current.getSlug();
            AskHelperA4M.IncreaseADCounter(activity);
            final int counter,attempt;
            // Both values are read after IncreaseADCounter runs, so any change it stores is seen
            // here. With both missing they default to 0, and 0>=0 lets an ad show on the first
            // eligible click. With attempt 2 and counter 3 the ad is skipped.
            counter = configs.getInt("counter",0);
            attempt = configs.getInt("attempt",0);
            // An interstitial is shown only once enough clicks have been counted
            if (ads_allowed && network.equals("max")) {
                if (max_inter!=null) {
                    if (max_inter.isActive()) {
                        if (maxInterstitialAd!=null && maxInterstitialAd.isReady()) {
                            if (attempt>=counter) {
                                // After showing, the counter is reset and the handler returns;
                                // onAdHidden or onAdDisplayFailed opens the movie later.
                                maxInterstitialAd.showAd(max_inter.getAd_unit());
                                AskHelperA4M.ResetADCounter(activity);
                                return;
                            }
                        }
                    }
                }
            }
            // Only one of the two blocks can match, because network holds a single value.
            if (ads_allowed && network.equals("fan")) {
                if (fan_inter!=null) {
                    if (fan_inter.isActive()) {
                        if (fanInterstitialAd!=null) {
                            if (fanInterstitialAd.isAdLoaded()) {
                                if (attempt>=counter) {
                                    fanInterstitialAd.show();
                                    AskHelperA4M.ResetADCounter(activity);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Reached whenever ads are off, the network is not ready, or too few clicks have been
            // counted.
            GetMovieView();
        });
    }
    private void GetMovieView() {
        Intent intent = new Intent(activity,MovieActivityA4M.class);
        intent.putExtra("slug",global_slug);
        // FLAG_ACTIVITY_NEW_TASK makes the activity start in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Activity_startActivity(activity, intent);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Logs the call and then starts the activity; a null intent returns without starting anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
