// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.graphics.Color;

/**
 * The blank interstitial puts its placeholder over the activity's content and closes at once; like
 * any ad, it leaves its placeholder there until destroyed.
 */
public class AdvanceInterstitial extends AdvanceBaseAd<AdvanceInterstitialListener> {
  public AdvanceInterstitial(Activity activity, String adId) {
    super(activity, adId);
  }

  @Override
  protected void load() {
    listener.onAdReady();
  }

  public void show() {
    container = activity.findViewById(android.R.id.content);
    place(0, 0, Color.rgb(255, 204, 128), () -> listener.onAdClicked());
    listener.onAdShow();
    listener.onAdClose();
  }
}
