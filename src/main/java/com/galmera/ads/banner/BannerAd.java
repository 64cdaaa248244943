/*
 * Runs banner ads for a Flutter app. A shared channel takes "load" and "destroy" calls keyed by
 * uniqId, and each loaded ad gets its own per-id channel that its listener uses to report load,
 * show, click, dislike and failure events. Three concurrent maps keyed by uniqId hold the ad, its
 * channel and its FrameLayout container. load fills all three and destroy empties all three.
 * onAttachedToEngine must run before Dart can reach the class, and showInView only places an ad
 * after load has run for that id.
 */
package com.galmera.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravevan.AdvanceBanner;
import com.bravevan.AdvanceBannerListener;
import com.bravevan.model.AdvanceError;
import com.galmera.ads.YidaBaseAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerAd extends YidaBaseAd {
    private static final String CHANNEL_NAME = "com.galmera/banner";
    private final Map<String, AdvanceBanner> adInstances = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel> adChannels = new ConcurrentHashMap<>();
    private final Map<String, FrameLayout> adContainers = new ConcurrentHashMap<>();

    public BannerAd(Activity activity, FlutterPlugin.FlutterPluginBinding binding) {
        super(activity, binding);
    }

    /**
     * Calling this for an id with nothing stored does nothing, since each remove then returns
     * null.
     */
    private void destroy(final String uniqId) {
        AdvanceBanner ad = adInstances.remove(uniqId);
        if (ad != null) ad.destroy();
        adContainers.remove(uniqId);

        MethodChannel channel = adChannels.remove(uniqId);
        // Clearing the handler detaches the per-id channel before it is dropped.
        if (channel != null) channel.setMethodCallHandler(null);
    }

    private void load(MethodCall call, final String uniqId) {
        String adId = call.argument("adId");
        Number width = call.argument("width");
        Number height = call.argument("height");
        // Loading again with the same uniqId releases the previous ad first.
        destroy(uniqId);

        // Each ad gets its own channel named after its id, e.g. uniqId "a1" gives
        // "com.galmera/banner.a1".
        MethodChannel instanceChannel = new MethodChannel(
                flutterPluginBinding.getBinaryMessenger(),
                CHANNEL_NAME + "." + uniqId);
        adChannels.put(uniqId, instanceChannel);
        // The container is handed to the AdvanceBanner constructor but stays detached from any
        // view hierarchy until showInView adds it somewhere.
        FrameLayout container = new FrameLayout(activity);
        adContainers.put(uniqId, container);

        // 创建广告实例
        AdvanceBanner newAd = new AdvanceBanner(activity, container, adId);
        // A missing width or height falls back to 360 or 120, and intValue truncates fractions, so
        // 320.7 becomes 320.
        newAd.setCsjExpressViewAcceptedSize(
                width != null ? width.intValue() : 360,
                height != null ? height.intValue() : 120);

        // The ad is stored before loading starts, so a destroy that arrives mid-load still finds
        // it.
        adInstances.put(uniqId, newAd);

        newAd.enableStrategyCache(true);

        newAd.setAdListener(new AdvanceBannerListener() {
            @Override
            public void onAdLoaded() {
                sendEvent(instanceChannel, "onAdLoaded");
            }

            @Override
            public void onAdShow() {
                sendEvent(instanceChannel, "onAdShow");
            }

            @Override
            public void onAdClicked() {
                sendEvent(instanceChannel, "onAdClicked");
            }

            @Override
            public void onDislike() {
                sendEvent(instanceChannel, "onDislike");
            }

            @Override
            public void onAdFailed(AdvanceError advanceError) {
                // Failures go out through sendErrorEvent with the SDK's code and message, not as a
                // named event.
                sendErrorEvent(instanceChannel, advanceError.code, advanceError.msg);
            }

            @Override
            public void onSdkSelected(String sdkName) {

            }
        });

        // Loading starts only after the listener is set, so early callbacks still reach it.
        newAd.loadStrategy();
    }

    @Override
    public void onAttachedToEngine() {
        new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME)
                .setMethodCallHandler((call, result) -> {
                    String uniqId = call.argument("uniqId");
                    // An id is needed for every method, so a call without one fails with NO_ID
                    // before dispatch.
                    if (uniqId == null) {
                        result.error("NO_ID", "uniqId is required", null);
                        return;
                    }

                    switch (call.method) {
                        case "load":
                            load(call, uniqId);
                            // Success means the load was started, not that an ad arrived; the
                            // outcome comes later on the per-id channel.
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

    public void showInView(String uniqId, FrameLayout container) {
        // A null result means no load has run for this id, and then nothing is added.
        FrameLayout adContainer = adContainers.get(uniqId);

        // 1. 如果广告视图存在且已有父视图，先移除
        if (adContainer != null && adContainer.getParent() != null) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }

        // 2. 添加到新的容器（确保不为 null）
        if (adContainer != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The ad fills the parent's width and wraps its height. It was first removed from any
            // earlier parent because Android views allow only one parent.
            container.addView(adContainer, layoutParams);
        }
    }


}
