// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

public interface AdvanceRewardVideoListener extends AdvanceBaseListener {
  void onAdLoaded(AdvanceRewardVideoItem item);

  void onVideoCached();

  void onAdShow();

  void onAdClicked();

  void onAdReward();

  void onAdClose();

  void onVideoComplete();

  void onVideoSkip();

  void onRewardServerInf(RewardServerCallBackInf inf);
}
