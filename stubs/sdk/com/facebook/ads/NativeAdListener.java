// Stand-in for Facebook Audience Network (an ad service, not rebuilt): native ad callbacks.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
