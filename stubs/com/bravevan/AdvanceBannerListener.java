// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

public interface AdvanceBannerListener extends AdvanceBaseListener {
  void onAdLoaded();

  void onAdShow();

  void onAdClicked();

  void onDislike();
}
