// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

public class AdvanceBanner extends AdvanceBaseAd<AdvanceBannerListener> {
  private int width;
  private int height;

  public AdvanceBanner(Activity activity, ViewGroup container, String adId) {
    super(activity, adId);
    this.container = container;
  }

  public void setCsjExpressViewAcceptedSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  protected void load() {
    place(width, height, Color.rgb(144, 202, 249), () -> listener.onAdClicked());
    listener.onAdLoaded();
    listener.onAdShow();
  }
}
