/*
 * Lists episodes in a RecyclerView and, on a tap, opens WatchActivityA4M for that episode,
 * sometimes showing a full-screen ad first. The constructor reads the "configs" preferences once
 * and prepares an interstitial from either Audience Network ("fan") or AppLovin MAX ("max"), never
 * both. The click handler stores the tapped episode in shared fields, bumps the ad counter through
 * AskHelperA4M and then either shows the ready ad or opens the watch screen directly. When an ad
 * is shown, its listener opens the watch screen after the ad closes and loads the next ad.
 */
package zaldebex.app.adapters_a4m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zaldebex.app.R;
import zaldebex.app.acts_a4m.WatchActivityA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;
import zaldebex.app.consts_a4m.models_a4m.EpListItemA4M;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Locale;

public class EpsAdapterA4M extends RecyclerView.Adapter<EpsAdapterA4M.ViewHolder> {
    private final Activity activity;
    private final List<EpListItemA4M> items;
    private final String title;
    private final SharedPreferences configs;
    /**
     * Ad settings looked up by key through AskHelperA4M; only the one matching the configured
     * network is ever assigned, the other stays null.
     */
    private AdModelA4M max_epList_inter, fan_epList_inter;
    private InterstitialAd fanInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    private final boolean ads_allowed;
    private final String network;
    /**
     * Slug and title of the most recently tapped episode, kept in fields because the ad callbacks
     * run after the click handler has returned and must still know which episode to open; every
     * tap overwrites them.
     */
    private String g_slug, g_title;

    public EpsAdapterA4M(Activity activity, List<EpListItemA4M> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        // Ads stay off unless the preference is stored as true, and a missing "network" falls back
        // to "max"; any other network string sets up no ad at all, so every tap goes straight to
        // the watch screen.
        this.ads_allowed = this.configs.getBoolean("ads_allowed", false);
        this.network = this.configs.getString("network", "max");
        if (this.ads_allowed && this.network.equals("fan")) {
            INIT_FAN_ADS();
        } else if (this.ads_allowed && this.network.equals("max")) {
            INIT_MAX_ADS();
        }
    }

    @NonNull
    @Override
    public EpsAdapterA4M.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.ep_list_item__a4m, parent, false));
    }

    private void INIT_FAN_ADS() {
        // The ad object is created only when the settings exist and are active, so
        // fanInterstitialAd can remain null and the click handler checks for that.
        this.fan_epList_inter = AskHelperA4M.getFanAD(this.activity, "fan_epList_inter");
        AudienceNetworkAds.initialize(this.activity);
        if (this.fan_epList_inter!=null && this.fan_epList_inter.isActive()) {
            this.fanInterstitialAd = new InterstitialAd(this.activity, this.fan_epList_inter.getAd_unit());
            this.fanInterstitialAd.loadAd(this.fanInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loads the next ad with this same listener before opening the watch screen,
                    // so a later tap can find a loaded ad and the dismiss handling stays in place.
                    fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
                    GetWatchView();
                }
                @Override
                public void onError(Ad ad, AdError adError) {}
                @Override
                public void onAdLoaded(Ad ad) {}
                @Override
                public void onAdClicked(Ad ad) {}
                @Override
                public void onLoggingImpression(Ad ad) {}
            }).build());
        }
    }

    private void INIT_MAX_ADS() {
        this.max_epList_inter = AskHelperA4M.getMaxAD(this.activity, "max_epList_inter");
        // Passes an empty data processing options list to the Audience Network settings before MAX
        // starts.
        AdSettings.setDataProcessingOptions(new String[] {});
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        // The interstitial is built only inside the SDK start callback, so maxInterstitialAd is
        // null until initialization finishes and taps made before then open the watch screen
        // without an ad.
        AppLovinSdk.initializeSdk(this.activity, configuration -> {
            if (this.max_epList_inter !=null && this.max_epList_inter.isActive()) {
                maxInterstitialAd = new MaxInterstitialAd(this.max_epList_inter.getAd_unit(), this.activity);
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {}
                    @Override
                    public void onAdDisplayed(MaxAd ad) {}
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        maxInterstitialAd.loadAd();
                        GetWatchView();
                    }
                    @Override
                    public void onAdClicked(MaxAd ad) {}
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {}
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A failed display is handled like a closed ad, so the user still reaches
                        // the watch screen and a fresh load begins.
                        onAdHidden(ad);
                    }
                });
                this.maxInterstitialAd.loadAd();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull EpsAdapterA4M.ViewHolder holder, int position) {
        EpListItemA4M epListItem = this.items.get(position);
        // Locale.ROOT keeps the upper-casing the same whatever the device language is set to.
        holder.epList_item_name.setText(epListItem.getName().toUpperCase(Locale.ROOT));
        holder.itemView.setOnClickListener(view -> {
            this.g_slug = epListItem.getSlug();
            this.g_title = this.title + " " + epListItem.getName();
            AskHelperA4M.IncreaseADCounter(this.activity);
            // Both values are read after the counter is increased; the ad shows only when attempt
            // has reached counter, e.g. with counter 3 a tap reading attempt 2 opens the watch
            // screen directly and one reading 3 shows the ad.
            int counter = this.configs.getInt("counter", 0);
            int attempt = this.configs.getInt("attempt", 0);
            // An interstitial is shown once enough clicks have been counted; the watch screen opens when it closes
            if (this.ads_allowed && this.network.equals("max") && this.max_epList_inter !=null && this.max_epList_inter.isActive() && this.maxInterstitialAd != null && this.maxInterstitialAd.isReady() && attempt >= counter) {
                this.maxInterstitialAd.showAd(this.max_epList_inter.getAd_unit());
                // The watch screen is not opened here; onAdHidden or onInterstitialDismissed opens
                // it once the ad closes, or fails to show.
                AskHelperA4M.ResetADCounter(this.activity);
            } else if (this.ads_allowed && this.network.equals("fan") && this.fan_epList_inter!=null && this.fan_epList_inter.isActive() && this.fanInterstitialAd!=null && this.fanInterstitialAd.isAdLoaded() && attempt >= counter) {
                this.fanInterstitialAd.show();
                AskHelperA4M.ResetADCounter(this.activity);
            } else {
                // Covers ads turned off, an ad not yet ready, or too few taps counted.
                GetWatchView();
            }
        });
    }

    /**
     * Builds the watch screen intent from the fields set by the last tap rather than from
     * parameters, which is what lets the ad callbacks call it with no arguments.
     */
    private void GetWatchView() {
        Intent intent = new Intent(this.activity, WatchActivityA4M.class);
        intent.putExtra("slug", this.g_slug);
        intent.putExtra("title", this.g_title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Activity_startActivity(activity, intent);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Logs the call, then starts the activity; a null intent returns quietly without starting
     * anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Looks up the name TextView once per row view so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView epList_item_name;
        ViewHolder(View itemView){
            super(itemView);
            epList_item_name = itemView.findViewById(R.id.epList_item_name);
        }
    }
}
