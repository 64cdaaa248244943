// Stand-in for the CSJ ad SDK, which no registry here serves: it answers with placeholder ads.
package com.bytedance.sdk.openadsdk;

/** A placeholder ad: it carries nothing. */
public class CSJSplashAd {
}
