// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

public interface AdvanceInterstitialListener extends AdvanceBaseListener {
  void onAdReady();

  void onAdClicked();

  void onAdShow();

  void onAdClose();
}
