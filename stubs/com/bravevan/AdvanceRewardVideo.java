// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.app.Activity;

/**
 * The blank video is cached as soon as it loads and plays out at once when shown. It reports to no
 * reward server, so the user and reward settings are not kept.
 */
public class AdvanceRewardVideo extends AdvanceBaseAd<AdvanceRewardVideoListener>
    implements AdvanceRewardVideoItem {
  public AdvanceRewardVideo(String adId) {
    super(null, adId);
  }

  public void setUserId(String userId) {
  }

  public void setExtraInfo(String extraInfo) {
  }

  public void setRewardName(String rewardName) {
  }

  public void setRewardCount(int rewardCount) {
  }

  @Override
  protected void load() {
    listener.onAdLoaded(this);
    listener.onVideoCached();
  }

  public void show(Activity activity) {
    listener.onAdShow();
    listener.onVideoComplete();
    listener.onAdReward();
    listener.onRewardServerInf(new RewardServerCallBackInf());
    listener.onAdClose();
  }
}
