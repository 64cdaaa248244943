// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import com.bravevan.model.AdvanceError;

/** What every ad's listener hears. */
public interface AdvanceBaseListener {
  void onAdFailed(AdvanceError error);

  void onSdkSelected(String sdkName);
}
