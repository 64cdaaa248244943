// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.model.AdvanceError;

/**
 * What the blank ads share: an ad id that is null, empty or not all digits is refused; any other
 * selects the placeholder supplier, and the ad's placeholder is a solid-coloured view.
 */
public abstract class AdvanceBaseAd<L extends AdvanceBaseListener> {
  protected final Activity activity;
  protected final String adId;
  protected L listener;
  protected ViewGroup container;
  protected View placeholder;

  protected AdvanceBaseAd(Activity activity, String adId) {
    this.activity = activity;
    this.adId = adId;
  }

  public void setAdListener(L listener) {
    this.listener = listener;
  }

  /** The blank ads have no strategy to cache. */
  public void enableStrategyCache(boolean enable) {
  }

  public void loadStrategy() {
    if (adId == null || !adId.matches("[0-9]+")) {
      listener.onAdFailed(new AdvanceError("INVALID_AD_ID",
          "ad id is null, empty or not all digits: " + adId));
      return;
    }
    listener.onSdkSelected("placeholder");
    load();
  }

  protected abstract void load();

  /** Puts a placeholder of the size in dp (0: the container's full width or height) into the container. */
  protected void place(int widthDp, int heightDp, int color, Runnable onClick) {
    int width = toPixels(widthDp);
    int height = toPixels(heightDp);
    placeholder = new View(activity);
    placeholder.setBackgroundColor(color);
    placeholder.setMinimumWidth(Math.max(width, 0));
    placeholder.setMinimumHeight(Math.max(height, 0));
    placeholder.setOnClickListener(view -> onClick.run());
    container.addView(placeholder, new ViewGroup.LayoutParams(width, height));
  }

  private int toPixels(int dp) {
    float density = activity.getResources().getDisplayMetrics().density;
    return dp > 0 ? Math.round(dp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
  }

  public void destroy() {
    if (placeholder != null) {
      container.removeView(placeholder);
      placeholder = null;
    }
  }
}
