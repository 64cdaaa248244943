/*
 * Loads and shows interstitial ads for a Flutter app through one shared method channel that
 * accepts "load" and "destroy" calls naming an ad by uniqId. load replaces any ad already held
 * under that uniqId, creates a per-ad event channel and an AdvanceInterstitial, stores both, and
 * starts loading. The listener shows the ad as soon as it is ready and forwards its events on the
 * per-ad channel. It also calls destroy itself when the ad closes, so a closed ad is already
 * released.
 */
package com.galmera.ads.interstitial;

import android.app.Activity;

import com.bravevan.AdvanceInterstitial;
import com.bravevan.AdvanceInterstitialListener;
import com.bravevan.model.AdvanceError;
import com.galmera.ads.YidaBaseAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges the "com.galmera/interstitial" method channel to AdvanceInterstitial. Each ad is keyed by
 * uniqId and reports events on "com.galmera/interstitial.<uniqId>".
 */
public class InterstitialAd extends YidaBaseAd {

  private static final String CHANNEL_NAME = "com.galmera/interstitial";

  private final Map<String, AdvanceInterstitial> adInstances = new ConcurrentHashMap<>();
  private final Map<String, MethodChannel> adChannels = new ConcurrentHashMap<>();

  public InterstitialAd(Activity activity, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    super(activity, flutterPluginBinding);
  }

  @Override
  public void onAttachedToEngine() {
    // A missing uniqId is rejected with NO_ID before the method name is looked at.
    new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME).setMethodCallHandler((call, result) -> {
      String uniqId = call.argument("uniqId");
      if (uniqId == null) {
        result.error("NO_ID", "uniqId is required", null);
        return;
      }

      switch (call.method) {
        case "load":
          load(call, uniqId);
          // Success only means loading has started; the ad's outcome comes later as events.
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
    // Loading again with the same uniqId releases the previous ad first.
    destroy(uniqId);
    MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME + "." + uniqId);
    adChannels.put(uniqId, methodChannel);
    AdvanceInterstitial advanceInterstitial = new AdvanceInterstitial(activity, adId);
    adInstances.put(uniqId, advanceInterstitial);
    advanceInterstitial.setAdListener(new AdvanceInterstitialListener() {
      @Override
      public void onAdReady() {
        sendEvent(methodChannel, "onAdReady");
        // The ad is shown right after the ready event, with no separate show call from Flutter.
        advanceInterstitial.show();
      }

      @Override
      public void onAdClicked() {
        sendEvent(methodChannel, "onAdClicked");
      }

      @Override
      public void onAdFailed(AdvanceError error) {
        // The SDK's error code and message are forwarded unchanged.
        sendErrorEvent(methodChannel, error.code, error.msg);
      }

      @Override
      public void onAdShow() {
        sendEvent(methodChannel, "onAdShow");
      }

      @Override
      public void onAdClose() {
        sendEvent(methodChannel, "onAdClose");
        // The close event is sent first, then the instance and channel for this uniqId are
        // released, so showing again needs a new load.
        destroy(uniqId);
      }

      @Override
      public void onSdkSelected(String sdkName) {
        // No event is forwarded for the selected SDK
      }
    });
    advanceInterstitial.loadStrategy();
  }

  /**
   * For an unknown uniqId both removals return null and nothing is destroyed. load calls this
   * before creating a replacement.
   */
  private void destroy(String uniqId) {
    final AdvanceInterstitial ad = adInstances.remove(uniqId);
    if (ad != null) {
      ad.destroy();
    }
    final MethodChannel channel = adChannels.remove(uniqId);
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }
  }
}
