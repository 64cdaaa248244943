// Stand-in for the ad aggregator SDK, which no registry here serves: it serves blank placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.Collections;

/** Loads one item, itself, which renders a placeholder into the container. */
public class AdvanceNativeExpress extends AdvanceBaseAd<AdvanceNativeExpressListener>
    implements AdvanceNativeExpressAdItem {
  /** The placeholder's height in dp when no size was set; it then takes the full width. */
  private static final int DEFAULT_HEIGHT = 250;
  private int width;
  private int height = DEFAULT_HEIGHT;

  public AdvanceNativeExpress(Activity activity, String adId) {
    super(activity, adId);
  }

  public void setAdContainer(ViewGroup container) {
    this.container = container;
  }

  public void setExpressViewAcceptedSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  protected void load() {
    listener.onAdLoaded(Collections.singletonList(this));
  }

  @Override
  public boolean isExpired() {
    return false;
  }

  @Override
  public void render() {
    place(width, height, Color.rgb(165, 214, 167), () -> listener.onAdClicked(placeholder));
    listener.onAdRenderSuccess(placeholder);
    listener.onAdShow(placeholder);
  }
}
