/*
 * Lists hosting sources in a RecyclerView and, when one is tapped, starts PlayerActivityA4M with
 * that host's slug, possibly after a full-screen ad. Preferences under "configs" decide once, in
 * the constructor, whether ads are on and whether Audience Network or AppLovin MAX supplies the
 * interstitial. A tap saves the slug, advances the ad counter and shows the ad only if it is
 * loaded and the counter threshold is met; otherwise the player starts at once. When an ad is
 * shown, its close callback loads a replacement and starts the player.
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
import zaldebex.app.acts_a4m.PlayerActivityA4M;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;
import zaldebex.app.consts_a4m.models_a4m.HostItemA4M;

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

public class HostAdapterA4M extends RecyclerView.Adapter<HostAdapterA4M.ViewHolder>{
    private final Activity activity;
    private final List<HostItemA4M> items;
    private final SharedPreferences configs;
    /**
     * Only the settings for the configured network get looked up; the other field stays null for
     * the adapter's lifetime.
     */
    private AdModelA4M max_hosts_inter, fan_hosts_inter;
    private InterstitialAd fanInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    private final boolean ads_allowed;
    private final String network;
    /**
     * Slug of the last tapped host, read later by the ad callbacks when they start the player; a
     * new tap replaces it.
     */
    private String g_slug;

    public HostAdapterA4M(Activity activity, List<HostItemA4M> items) {
        this.activity = activity;
        this.items = items;
        this.configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        this.ads_allowed = this.configs.getBoolean("ads_allowed", false);
        // A missing network value means MAX, and ads are disabled unless "ads_allowed" was saved
        // as true.
        this.network = this.configs.getString("network", "max");
        if (this.ads_allowed && this.network.equals("fan")) {
            INIT_FAN_ADS();
        } else if (this.ads_allowed && network.equals("max")) {
            INIT_MAX_ADS();
        }
    }

    private void INIT_FAN_ADS() {
        // With missing or inactive settings no ad object is made, leaving fanInterstitialAd null.
        this.fan_hosts_inter = AskHelperA4M.getFanAD(this.activity, "fan_hosts_inter");
        AudienceNetworkAds.initialize(this.activity);
        if (this.fan_hosts_inter!=null && this.fan_hosts_inter.isActive()) {
            this.fanInterstitialAd = new InterstitialAd(this.activity, this.fan_hosts_inter.getAd_unit());
            this.fanInterstitialAd.loadAd(this.fanInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloading before starting the player keeps an ad ready for the next
                    // qualifying tap and reuses this listener.
                    fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
                    GetPlayerView();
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
        this.max_hosts_inter = AskHelperA4M.getMaxAD(this.activity, "max_hosts_inter");
        // An empty data processing options list is set on the Audience Network settings even on
        // the MAX path.
        AdSettings.setDataProcessingOptions(new String[] {});
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        // maxInterstitialAd is assigned only after the SDK reports it has started, so early taps
        // find it null and skip the ad.
        AppLovinSdk.initializeSdk(this.activity, configuration -> {
            if (this.max_hosts_inter !=null && this.max_hosts_inter.isActive()) {
                this.maxInterstitialAd = new MaxInterstitialAd(this.max_hosts_inter.getAd_unit(), this.activity);
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {}
                    @Override
                    public void onAdDisplayed(MaxAd ad) {}
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        maxInterstitialAd.loadAd();
                        GetPlayerView();
                    }
                    @Override
                    public void onAdClicked(MaxAd ad) {}
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {}
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Treating a display failure as a close still starts the player instead of
                        // leaving the tap without effect.
                        onAdHidden(ad);
                    }
                });
                this.maxInterstitialAd.loadAd();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.host_item__a4m, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HostItemA4M hostItem = this.items.get(position);
        // Unlike episode names, host names are shown exactly as stored.
        holder.host_item_name.setText(hostItem.getName());
        holder.itemView.setOnClickListener(view -> {
            this.g_slug = hostItem.getSlug();
            AskHelperA4M.IncreaseADCounter(this.activity);
            // Read after the increment; an ad appears only when attempt is at least counter, so
            // with counter 2 a tap reading attempt 1 starts the player and one reading 2 shows the
            // ad.
            int counter = this.configs.getInt("counter", 0);
            int attempt = this.configs.getInt("attempt", 0);
            // An interstitial is shown once enough clicks have been counted; the player opens when it closes
            if (this.ads_allowed && this.network.equals("max") && this.max_hosts_inter !=null && this.max_hosts_inter.isActive() && this.maxInterstitialAd != null && this.maxInterstitialAd.isReady() && attempt >= counter) {
                this.maxInterstitialAd.showAd(this.max_hosts_inter.getAd_unit());
                // The player is not started here; the ad listener starts it when the ad is closed
                // or fails to show.
                AskHelperA4M.ResetADCounter(this.activity);
            } else if (this.ads_allowed && this.network.equals("fan") && this.fan_hosts_inter!=null && this.fan_hosts_inter.isActive() && this.fanInterstitialAd!=null && this.fanInterstitialAd.isAdLoaded() && attempt >= counter) {
                this.fanInterstitialAd.show();
                AskHelperA4M.ResetADCounter(this.activity);
            } else {
                // Reached when ads are off, not loaded yet, or the threshold is not met.
                GetPlayerView();
            }
        });
    }

    /**
     * Takes the slug from the field rather than a parameter, so both the tap handler and the ad
     * callbacks can call it.
     */
    private void GetPlayerView() {
        Intent intent = new Intent(this.activity, PlayerActivityA4M.class);
        intent.putExtra("slug", this.g_slug);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Activity_startActivity(activity, intent);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Writes a debug log line, skips a null intent, and otherwise starts the activity.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Keeps the host name view found once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView host_item_name;
        ViewHolder(View itemView){
            super(itemView);
            host_item_name = itemView.findViewById(R.id.host_item_name);
        }
    }
}
