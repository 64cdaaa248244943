// Stand-in for the CSJ ad SDK, which no registry here serves: it answers with placeholder ads.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** A code id that is empty or not all digits fails; any other is answered with a placeholder ad. */
public class TTAdNative {
  private static final int INVALID_CODE_ID = 1;

  public interface ErrorListener {
    void onError(int code, String message);
  }

  public interface RewardVideoAdListener extends ErrorListener {
    void onRewardVideoAdLoad(TTRewardVideoAd ad);

    void onRewardVideoCached();

    void onRewardVideoCached(TTRewardVideoAd ad);
  }

  public interface FullScreenVideoAdListener extends ErrorListener {
    void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

    void onFullScreenVideoCached();

    void onFullScreenVideoCached(TTFullScreenVideoAd ad);
  }

  public interface FeedAdListener extends ErrorListener {
    void onFeedAdLoad(List<TTFeedAd> ads);
  }

  public interface DrawFeedAdListener extends ErrorListener {
    void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
  }

  public interface CSJSplashAdListener {
    void onSplashLoadSuccess(CSJSplashAd ad);

    void onSplashLoadFail(CSJAdError error);

    void onSplashRenderSuccess(CSJSplashAd ad);

    void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
  }

  /** Why the slot is refused, or null. */
  private static String refusal(AdSlot adSlot) {
    boolean valid = adSlot.codeId != null && adSlot.codeId.matches("[0-9]+");
    return valid ? null : "code id is empty or not all digits: " + adSlot.codeId;
  }

  private static boolean refused(AdSlot adSlot, ErrorListener listener) {
    String refusal = refusal(adSlot);
    if (refusal != null) {
      listener.onError(INVALID_CODE_ID, refusal);
    }
    return refusal != null;
  }

  /**
   * In this stub each load calls the listener before it returns and makes no network request,
   * unlike the real SDK, which loads in the background and calls back later.
   */
  public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
    if (!refused(adSlot, listener)) {
      TTRewardVideoAd ad = new TTRewardVideoAd();
      listener.onRewardVideoAdLoad(ad);
      listener.onRewardVideoCached();
      listener.onRewardVideoCached(ad);
    }
  }

  public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
    if (!refused(adSlot, listener)) {
      TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
      listener.onFullScreenVideoAdLoad(ad);
      listener.onFullScreenVideoCached();
      listener.onFullScreenVideoCached(ad);
    }
  }

  public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
    if (!refused(adSlot, listener)) {
      listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd()));
    }
  }

  public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
    if (!refused(adSlot, listener)) {
      listener.onDrawFeedAdLoad(Collections.singletonList(new TTDrawFeedAd()));
    }
  }

  /** The placeholder loads and renders at once, well within any timeout. */
  public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
    // The timeout argument is ignored here.
    String refusal = refusal(adSlot);
    if (refusal != null) {
      listener.onSplashLoadFail(new CSJAdError(refusal));
      return;
    }
    CSJSplashAd ad = new CSJSplashAd();
    listener.onSplashLoadSuccess(ad);
    listener.onSplashRenderSuccess(ad);
  }
}
