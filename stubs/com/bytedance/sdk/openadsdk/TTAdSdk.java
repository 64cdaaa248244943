// Stand-in for the CSJ ad SDK, which no registry here serves: it answers with placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** An app calls init first; until then isInitSuccess is false. */
public class TTAdSdk {
  private static boolean initSuccess;

  public static void init(Context context) {
    initSuccess = true;
  }

  public static boolean isInitSuccess() {
    return initSuccess;
  }

  public static TTAdManager getAdManager() {
    return new TTAdManager();
  }
}
