/*
 * Runs native express ads for a Flutter app through one shared method channel that accepts "load"
 * and "destroy" calls, each naming an ad by uniqId. A load creates three things and stores each in
 * a map under the uniqId: a per-ad event channel, a wrap-content FrameLayout container and an
 * AdvanceNativeExpress bound to that container. It then starts loading. The listener renders each
 * unexpired item and forwards the ad's events on the per-ad channel. destroy drops all three map
 * entries. showInView moves a stored container into a host layout, so it only has an effect once
 * load has run for that uniqId.
 */
package com.galmera.ads.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravevan.AdvanceNativeExpress;
import com.bravevan.AdvanceNativeExpressAdItem;
import com.bravevan.AdvanceNativeExpressListener;
import com.bravevan.model.AdvanceError;
import com.galmera.ads.YidaBaseAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges the "com.galmera/native" method channel to AdvanceNativeExpress ads. Each ad is keyed by
 * the caller's uniqId and owns an event channel named "com.galmera/native.<uniqId>" and a container
 * view.
 */
public class NativeAd extends YidaBaseAd {

  private static final String CHANNEL_NAME = "com.galmera/native";

  /**
   * Per-ad state keyed by uniqId: load adds an entry to each of these maps and destroy removes
   * that key from each.
   */
  private final Map<String, AdvanceNativeExpress> adInstances = new ConcurrentHashMap<>();
  private final Map<String, MethodChannel> adChannels = new ConcurrentHashMap<>();
  private final Map<String, FrameLayout> adContainers = new ConcurrentHashMap<>();

  public NativeAd(Activity activity, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    super(activity, flutterPluginBinding);
  }

  @Override
  public void onAttachedToEngine() {
    // A call without a uniqId fails with NO_ID before its method name is checked, so even an
    // unknown method is then reported as NO_ID rather than as not implemented.
    new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME).setMethodCallHandler((call, result) -> {
      String uniqId = call.argument("uniqId");
      if (uniqId == null) {
        result.error("NO_ID", "uniqId is required", null);
        return;
      }
      switch (call.method) {
        case "load":
          load(call, uniqId);
          // The reply goes back as soon as loading has started. Load and render outcomes arrive
          // later as events on the per-ad channel.
          result.success(null);
          break;
        case "destroy":
          destroy(uniqId);
          result.success(null);
          break;
        default:
          result.notImplemented();
      }
    });
  }

  private void load(MethodCall call, String uniqId) {
    String adId = call.argument("adId");
    Number widthNum = call.argument("width");
    Number heightNum = call.argument("height");
    // A missing width or height becomes 0, and fractional values are truncated, e.g. 320.7 becomes
    // 320.
    int width = widthNum != null ? widthNum.intValue() : 0;
    int height = heightNum != null ? heightNum.intValue() : 0;
    // For example, uniqId "a1" gets the channel "com.galmera/native.a1". Loading again with the same
    // uniqId releases the previous ad first.
    destroy(uniqId);
    MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME + "." + uniqId);
    adChannels.put(uniqId, methodChannel);
    FrameLayout adContainer = new FrameLayout(activity);
    adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    adContainers.put(uniqId, adContainer);
    AdvanceNativeExpress nativeExpressAd = new AdvanceNativeExpress(activity, adId);
    nativeExpressAd.setAdContainer(adContainer);
    // Only request a fixed size when both dimensions were given
    if (width > 0 && height > 0) {
      // For example, width 300 with height 0 skips this call, as does any negative value, so no
      // accepted size is set on the SDK.
      nativeExpressAd.setExpressViewAcceptedSize(width, height);
    }
    adInstances.put(uniqId, nativeExpressAd);
    nativeExpressAd.enableStrategyCache(true);
    nativeExpressAd.setAdListener(new AdvanceNativeExpressListener() {
      @Override
      public void onAdLoaded(List<AdvanceNativeExpressAdItem> nativeExpressADItems) {
        // This is sent before any item renders. The size arrives later with onAdRenderSuccess.
        sendEvent(methodChannel, "onAdLoaded");
        if (nativeExpressADItems.size() != 0) {
          for (AdvanceNativeExpressAdItem ad : nativeExpressADItems) {
            //每一个广告都需要调用render进行渲染才可以进行展示
            if (!ad.isExpired()) {
              ad.render();
            }
          }
        }
      }

      @Override
      public void onAdRenderSuccess(View view) {
        // Report the rendered size in dp so the Flutter side can size its platform view
        int screenWidth = getScreenWidth();
        // The view is measured at the full screen width with unbounded height, so the reported
        // width is the screen width whatever size was requested.
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float density = activity.getResources().getDisplayMetrics().density;
        Map<String, Object> size = new HashMap<>();
        // Pixels are divided by density to give dp; e.g. 1080 px at density 3.0 gives width 360.0,
        // and a measured height of 900 px gives 300.0.
        size.put("width", screenWidth / density);
        size.put("height", view.getMeasuredHeight() / density);
        sendEvent(methodChannel, "onAdRenderSuccess", size);
      }

      @Override
      public void onAdRenderFailed(View view) {
        sendErrorEvent(methodChannel, "RENDER_FAILED", "render failed");
      }

      @Override
      public void onAdShow(View view) {
        sendEvent(methodChannel, "onAdShow");
      }

      @Override
      public void onAdClicked(View view) {
        sendEvent(methodChannel, "onAdClicked");
      }

      @Override
      public void onAdFailed(AdvanceError error) {
        // The SDK's own error code and message are passed on unchanged.
        sendErrorEvent(methodChannel, error.code, error.msg);
      }

      @Override
      public void onAdClose(View view) {
        sendEvent(methodChannel, "onAdClose");
      }

      @Override
      public void onSdkSelected(String sdkName) {
        // Only the event name is sent; sdkName is not forwarded.
        sendEvent(methodChannel, "onSdkSelected");
      }
    });
    nativeExpressAd.loadStrategy();
  }

  /**
   * For an unknown uniqId every removal returns null, so nothing is destroyed and no error is
   * raised. load relies on this when it calls destroy first.
   */
  private void destroy(String uniqId) {
    final AdvanceNativeExpress ad = adInstances.remove(uniqId);
    if (ad != null) {
      ad.destroy();
    }
    // Once this entry is gone, a later showInView for the same uniqId adds nothing to its parent.
    adContainers.remove(uniqId);
    final MethodChannel channel = adChannels.remove(uniqId);
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }
  }

  private int getScreenWidth() {
    return activity.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * A view can have only one parent, so the container is detached from any earlier parent before
   * being added. An unknown uniqId leaves parent unchanged.
   */
  public void showInView(String uniqId, FrameLayout parent) {
    FrameLayout adContainer = adContainers.get(uniqId);
    if (adContainer != null && adContainer.getParent() != null) {
      ((ViewGroup) adContainer.getParent()).removeView(adContainer);
    }
    if (adContainer != null) {
      // The container takes the parent's full width and a height set by the ad's own content.
      parent.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }
}
