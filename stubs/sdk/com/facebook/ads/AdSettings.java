// Stand-in for Facebook Audience Network (an ad service, not rebuilt): ad settings.
package com.facebook.ads;

public class AdSettings {

    public static void setDataProcessingOptions(String[] options) {
    }
}
