// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the configuration handed to the
// init listener; the app reads none of it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
