// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.view.View;

import java.util.List;

public interface AdvanceNativeExpressListener extends AdvanceBaseListener {
  void onAdLoaded(List<AdvanceNativeExpressAdItem> items);

  void onAdRenderSuccess(View view);

  void onAdRenderFailed(View view);

  void onAdShow(View view);

  void onAdClicked(View view);

  void onAdClose(View view);
}
