// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

public interface AdvanceNativeExpressAdItem {
  boolean isExpired();

  void render();
}
