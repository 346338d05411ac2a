// Stand-in for Facebook Audience Network (an ad service, not rebuilt): what buildLoadAdConfig() builds, the
// listener that a load reports to.
package com.facebook.ads;

public class AdLoadConfig<L extends AdListener> {

    L listener;

    public AdLoadConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig<L> build() {
        return this;
    }
}
