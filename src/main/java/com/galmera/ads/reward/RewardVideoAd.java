/*
 * Loads and plays rewarded video ads for a Flutter app through one shared method channel that
 * accepts "load" and "destroy", each naming an ad by uniqId. load replaces any ad held under that
 * uniqId and applies the optional user, extra info and reward settings. It then stores the ad, its
 * per-ad event channel and a shown flag set to false before starting to load. The listener plays
 * the video once it is cached, using the flag so one load plays it once, and forwards each event
 * on the per-ad channel. destroy releases the ad and clears its channel and flag entries.
 */
package com.galmera.ads.reward;

import android.app.Activity;

import com.bravevan.AdvanceRewardVideo;
import com.bravevan.AdvanceRewardVideoItem;
import com.bravevan.AdvanceRewardVideoListener;
import com.bravevan.RewardServerCallBackInf;
import com.bravevan.model.AdvanceError;
import com.galmera.ads.YidaBaseAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges the "com.galmera/reward" method channel to AdvanceRewardVideo. Each ad is keyed by uniqId,
 * with a per-ad event channel and a flag that limits it to one show per load.
 */
public class RewardVideoAd extends YidaBaseAd {

  private static final String CHANNEL_NAME = "com.galmera/reward";

  private final Map<String, AdvanceRewardVideo> adInstances = new ConcurrentHashMap<>();
  private final Map<String, MethodChannel> adChannels = new ConcurrentHashMap<>();
  /**
   * Tracks whether a uniqId's video has been shown since its last load. The flag is false after
   * load, becomes true once onVideoCached has called show, and is removed by destroy.
   */
  private final Map<String, Boolean> adShownFlags = new ConcurrentHashMap<>();

  public RewardVideoAd(Activity activity, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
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
    String userId = call.argument("userId");
    String extra = call.argument("extraInfo");
    String rewardName = call.argument("rewardName");
    // rewardCount may arrive as any Number and is truncated to int, e.g. 2.9 becomes 2.
    Number rewardCount = call.argument("rewardCount");
    // Loading again with the same uniqId releases the previous ad first.
    destroy(uniqId);
    MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME + "." + uniqId);
    adChannels.put(uniqId, methodChannel);
    // This constructor takes no Activity; the activity is passed to show instead.
    AdvanceRewardVideo advanceRewardVideo = new AdvanceRewardVideo(adId);
    adInstances.put(uniqId, advanceRewardVideo);
    // Each optional setting is applied only when its argument was sent; otherwise its setter is
    // not called.
    if (userId != null) {
      advanceRewardVideo.setUserId(userId);
    }
    if (extra != null) {
      advanceRewardVideo.setExtraInfo(extra);
    }
    if (rewardName != null) {
      advanceRewardVideo.setRewardName(rewardName);
    }
    if (rewardCount != null) {
      advanceRewardVideo.setRewardCount(rewardCount.intValue());
    }
    // The flag is reset before the listener is set, so the first onVideoCached of this load shows
    // the video.
    adShownFlags.put(uniqId, false);
    advanceRewardVideo.setAdListener(new AdvanceRewardVideoListener() {
      @Override
      public void onAdLoaded(AdvanceRewardVideoItem item) {
        sendEvent(methodChannel, "onAdLoaded");
      }

      @Override
      public void onVideoCached() {
        // Show the video only once per load
        Boolean shown = adShownFlags.get(uniqId);
        // A missing entry, as after destroy, counts as not shown. A second onVideoCached finds
        // true and only sends the event.
        if (shown == null || !shown) {
          adShownFlags.put(uniqId, true);
          advanceRewardVideo.show(activity);
        }
        // The cached event is sent on every call, whether or not show ran here.
        sendEvent(methodChannel, "onVideoCached");
      }

      @Override
      public void onAdShow() {
        sendEvent(methodChannel, "onAdShow");
      }

      @Override
      public void onAdClicked() {
        sendEvent(methodChannel, "onAdClicked");
      }

      @Override
      public void onAdReward() {
        sendEvent(methodChannel, "onAdReward");
      }

      @Override
      public void onAdFailed(AdvanceError error) {
        // The SDK's error code and message are forwarded unchanged.
        sendErrorEvent(methodChannel, error.code, error.msg);
      }

      @Override
      public void onAdClose() {
        // Closing does not call destroy. The ad stays in the maps until Flutter calls destroy or
        // loads again with the same uniqId.
        sendEvent(methodChannel, "onAdClose");
      }

      @Override
      public void onSdkSelected(String sdkName) {
        // No event is forwarded for the selected SDK
      }

      @Override
      public void onVideoComplete() {
        sendEvent(methodChannel, "onVideoComplete");
      }

      @Override
      public void onVideoSkip() {
        sendEvent(methodChannel, "onVideoSkip");
      }

      @Override
      public void onRewardServerInf(RewardServerCallBackInf rewardServerCallBackInf) {
        // The callback object is not forwarded; Flutter only receives the event name.
        sendEvent(methodChannel, "onRewardServerInf");
      }
    });
    advanceRewardVideo.loadStrategy();
  }

  /**
   * For an unknown uniqId every map is left unchanged and nothing is destroyed.
   */
  private void destroy(String uniqId) {
    final AdvanceRewardVideo ad = adInstances.remove(uniqId);
    if (ad != null) {
      ad.destroy();
    }
    adShownFlags.remove(uniqId);
    final MethodChannel channel = adChannels.remove(uniqId);
    if (channel != null) {
      channel.setMethodCallHandler(null);
    }
  }
}
