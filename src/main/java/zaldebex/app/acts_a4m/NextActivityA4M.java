/*
 * Shows an entry screen with privacy, rate and enter buttons and, when the stored configs allow
 * ads, loads banner, native and interstitial ads from the one network named by the "network"
 * preference. onCreate reads the configs, wires the buttons, starts INIT_FAN or INIT_MAX, and
 * reveals the content after the "timer" delay. Enter shows a ready interstitial of the chosen
 * network when its ad model is active; closing that ad (or, on MAX, a failed display) then opens
 * MainActivityA4M through the ad listener, while with no ready ad Enter opens it directly. Every
 * activity launch here goes through safedk_NextActivityA4M_startActivity.
 */
package zaldebex.app.acts_a4m;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zaldebex.app.R;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NextActivityA4M extends AppCompatActivity {

    /**
     * Alias of this, passed to the helper and ad SDK calls that take an Activity.
     */
    private Activity activity;

    private ProgressBar next_progressBar;
    private LinearLayout next_all;

    /** FAN ADS **/
    private AdView fanAdBannerView;
    /**
     * Created only by INIT_FAN when fan_next_inter is active, so Enter checks it for null and for
     * a finished load before showing it.
     */
    private InterstitialAd fanInterstitialAd;
    /**
     * Kept so the native load callback can confirm the ad it receives is this instance.
     */
    private NativeAd fanNativeAd;
    /**
     * Kept as a field because the Enter handler checks isActive on it; the FAN native and banner
     * models are locals of INIT_FAN.
     */
    private AdModelA4M fan_next_inter;

    /** MAX ADS **/
    private MaxAdView maxAdView;
    /**
     * Also used inside its own load callback to destroy the previously shown native ad.
     */
    private MaxNativeAdLoader nativeAdLoader;
    private FrameLayout maxNativeAdContainer, maxBannerAdContainer;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * The native ad currently on screen; when a newer one loads, this one is destroyed through
     * nativeAdLoader before being replaced.
     */
    private MaxAd maxNativeAd;
    /**
     * Filled by INIT_MAX before the SDK starts, while the ad objects are created later inside the
     * SDK init callback, so for a while max_next_inter can be set and maxInterstitialAd still
     * null.
     */
    private AdModelA4M max_next_inter, max_next_native, max_next_banner;

    /**
     * Both read once in onCreate; with no stored value ads are off and the network defaults to
     * "max".
     */
    private boolean ads_allowed;
    private String network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        AskHelperA4M.changeSerifFont(NextActivityA4M.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_next__a4m);

        next_progressBar = findViewById(R.id.next_progressBar);
        next_all = findViewById(R.id.next_all);

        // The MAX containers are looked up here; the FAN banner container is looked up only inside
        // INIT_FAN.
        maxNativeAdContainer = findViewById(R.id.nativeAdContainer);
        maxBannerAdContainer = findViewById(R.id.maxBannerAdContainer);

        // One preferences file supplies the ad switch, network, privacy link and reveal delay;
        // with an empty file no ads are set up and Enter goes straight to the main screen.
        SharedPreferences configs = getSharedPreferences("configs", MODE_PRIVATE);
        ads_allowed = configs.getBoolean("ads_allowed", false);
        network = configs.getString("network", "max");

        Button rate_app = findViewById(R.id.rate_app);
        Button enter_now = findViewById(R.id.enter_now);
        Button privacy_policy = findViewById(R.id.privacy_policy);

        /*** PRIVACY LINK ***/
        privacy_policy.setOnClickListener(v -> {
            // The link is read at click time rather than in onCreate, and a built-in default
            // address is used when the key is missing.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(configs.getString("privacy_link", "https://www.google.com/")));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_NextActivityA4M_startActivity(NextActivityA4M.this, i);
        });

        /*** RATE APP ***/
        rate_app.setOnClickListener(v -> {
            try {
                // The market scheme needs a store app; when none handles it, startActivity throws
                // ActivityNotFoundException, which the helper does not catch, so the web store
                // page is opened instead.
                safedk_NextActivityA4M_startActivity(NextActivityA4M.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "zaldebex.app")));
            } catch (ActivityNotFoundException anfe) {
                safedk_NextActivityA4M_startActivity(NextActivityA4M.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "zaldebex.app")));
            }
        });

        /*** ENTER NOW ***/
        enter_now.setOnClickListener(v -> {
            // The config flags are tested first so the ad objects of the other network are never
            // touched; the null and ready checks mean Enter never waits on an ad. Example: network
            // "fan", fan_next_inter active but its ad still loading, so isAdLoaded is false and
            // the user goes straight to the main screen.
            if (ads_allowed && network.equals("max") && max_next_inter != null && max_next_inter.isActive() && maxInterstitialAd != null && maxInterstitialAd.isReady())
                maxInterstitialAd.showAd(max_next_inter.getAd_unit());
            else if (ads_allowed && network.equals("fan") && fan_next_inter != null && fan_next_inter.isActive() && fanInterstitialAd != null && fanInterstitialAd.isAdLoaded())
                fanInterstitialAd.show();
            else GetMainActivity();
        });

        /*** INIT ADS ***/
        if (ads_allowed && network.equals("fan")) INIT_FAN();
        else if (ads_allowed && network.equals("max")) INIT_MAX();

        // The content stays hidden behind the progress bar for the "timer" delay (0 by default
        // here, so it shows on the next pass of the main loop); ad loading does not affect this
        // delay.
        new Handler().postDelayed(() -> {
            next_all.setVisibility(View.VISIBLE);
            next_progressBar.setVisibility(View.GONE);
        }, configs.getInt("timer",0));
    }

    /**
     * Opens the main screen without finishing this activity; both the Enter handler and the
     * interstitial close callbacks end here.
     */
    private void GetMainActivity(){
        Intent i = new Intent(NextActivityA4M.this, MainActivityA4M.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_NextActivityA4M_startActivity(NextActivityA4M.this, i);
    }

    /**
     * Each of the three FAN placements is set up only when its model is active; the models come
     * from AskHelperA4M by key, and the SDK is initialized before any ad object is built.
     */
    private void INIT_FAN(){
        fan_next_inter = AskHelperA4M.getFanAD(activity, "fan_next_inter");
        AdModelA4M fan_next_native = AskHelperA4M.getFanAD(activity, "fan_next_native");
        AdModelA4M fan_next_banner = AskHelperA4M.getFanAD(activity, "fan_next_banner");

        AudienceNetworkAds.initialize(activity);

        /*** NATIVE ADS ***/
        if (fan_next_native.isActive()) {
            // Stored in the field first so the listener's onAdLoaded can compare against it.
            fanNativeAd = new NativeAd(this, fan_next_native.getAd_unit());

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError adError) {}
                @Override
                public void onAdLoaded(Ad ad) {
                    // Drops callbacks for an ad other than the current one, so a stale load cannot
                    // inflate its views.
                    if (fanNativeAd == null || fanNativeAd != ad) return;

                    inflateAd(fanNativeAd);
                }
                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            };

            // Load errors are ignored by the listener, so on failure the native container keeps
            // whatever the layout gives it.
            fanNativeAd.loadAd(fanNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }

        /*** BANNER ADS ***/
        if (fan_next_banner.isActive()) {
            // The banner view is added to its container at once, but the container is made visible
            // only from onAdLoaded, so a failed load never shows it.
            fanAdBannerView = new AdView(this, fan_next_banner.getAd_unit(), AdSize.BANNER_HEIGHT_50);
            LinearLayout fanBannerAdContainer = findViewById(R.id.fanBannerAdContainer);
            fanBannerAdContainer.addView(fanAdBannerView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {}

                @Override
                public void onAdLoaded(Ad ad) {
                    fanBannerAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            };

            fanAdBannerView.loadAd(fanAdBannerView.buildLoadAdConfig().withAdListener(adListener).build());
        }

        /*** INTER ADS ***/
        if (fan_next_inter.isActive()) {
            // Loaded once here; unlike the MAX path, nothing loads it again after it is dismissed.
            fanInterstitialAd = new InterstitialAd(activity, fan_next_inter.getAd_unit());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // On the ad path, navigation happens here after the user closes the ad,
                    // instead of in the Enter handler.
                    GetMainActivity();
                }

                @Override
                public void onError(Ad ad, AdError adError) {}

                @Override
                public void onAdLoaded(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            };

            fanInterstitialAd.loadAd(fanInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /** INFLATE MEDIA **/
    private void inflateAd(NativeAd nativeAd) {
        // Detaches views bound by an earlier registration before this call registers new ones.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(NextActivityA4M.this);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout__a4m, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options view replaces anything already in the choices container and is put at index
        // 0.
        AdOptionsView adOptionsView = new AdOptionsView(NextActivityA4M.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action button take clicks; the media and icon views are
        // passed separately for the SDK to fill.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * The three MAX models are read first; all ad objects are built inside the initializeSdk
     * completion callback, so none exist until it runs.
     */
    private void INIT_MAX(){
        max_next_inter = AskHelperA4M.getMaxAD(activity, "max_next_inter");
        max_next_native = AskHelperA4M.getMaxAD(activity, "max_next_native");
        max_next_banner = AskHelperA4M.getMaxAD(activity, "max_next_banner");

        /* INIT ADS SDK */
        AdSettings.setDataProcessingOptions(new String[] {});

        // The mediation provider is set on the SDK instance before initializeSdk starts it.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, configuration -> {
            /*** NATIVE ADS ***/
            if (max_next_native.isActive()) {
                nativeAdLoader = new MaxNativeAdLoader(max_next_native.getAd_unit(), activity);
                nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                        // Clean up any pre-existing native ad to prevent memory leaks.
                        if (maxNativeAd != null)
                            nativeAdLoader.destroy(maxNativeAd);

                        // Save ad for cleanup.
                        maxNativeAd = ad;

                        // Add ad view to view.
                        maxNativeAdContainer.removeAllViews();
                        // The container is emptied first so only the newest native ad view is
                        // shown, then made visible.
                        maxNativeAdContainer.addView(nativeAdView);
                        maxNativeAdContainer.setVisibility(View.VISIBLE);
                    }
                });

                // Load the first ad
                nativeAdLoader.loadAd();
            }

            /*** BANNER ADS ***/
            if (max_next_banner.isActive()) {
                // Inside this lambda this still refers to the activity.
                maxAdView = new MaxAdView(max_next_banner.getAd_unit(), this);

                maxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {}

                    @Override
                    public void onAdCollapsed(MaxAd ad) {}

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        maxBannerAdContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {}

                    @Override
                    public void onAdHidden(MaxAd ad) {}

                    @Override
                    public void onAdClicked(MaxAd ad) {}

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {}

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
                });

                // Width fills the container and height comes from the banner_height dimension;
                // FrameLayout params match the FrameLayout container.
                int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
                maxAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                maxBannerAdContainer.addView(maxAdView);
                // Load the ad
                maxAdView.loadAd();
            }

            /*** INTER ADS ***/
            if (max_next_inter.isActive()) {
                maxInterstitialAd = new MaxInterstitialAd(max_next_inter.getAd_unit(), activity);
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdDisplayed(MaxAd ad) {}

                    @Override
                    public void onAdClicked(MaxAd ad) {}

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Reloads first so a ready ad exists if the user comes back to this
                        // screen, then opens the main screen.
                        maxInterstitialAd.loadAd();
                        GetMainActivity();
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {}

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A failed display is handled like a close: reload and move on, so Enter
                        // never leaves the user stuck here.
                        onAdHidden(ad);
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {}
                });

                // Load the first ad
                maxInterstitialAd.loadAd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // fanAdBannerView is null unless the FAN path ran with an active banner.
        if (fanAdBannerView != null) fanAdBannerView.destroy();
        super.onDestroy();
    }

    /**
     * A null intent is skipped without error; otherwise startActivity runs, and its exceptions
     * reach the caller, which the rate button relies on.
     */
    public static void safedk_NextActivityA4M_startActivity(NextActivityA4M nextActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lask4movie/app/acts_a4m/NextActivityA4M;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        nextActivity.startActivity(intent);
    }
}
