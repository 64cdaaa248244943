package com.galmera.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galmera.ads.banner.BannerAd;
import com.galmera.ads.feed.NativeAd;
import com.galmera.ads.interstitial.InterstitialAd;
import com.galmera.ads.reward.RewardVideoAd;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The class the Flutter host calls. Attached to an activity, it creates the four ad bridges, which
 * set up their channels; the banner and native platform views show their ads' containers.
 */
public class GalmeraAdsPlugin implements FlutterPlugin, ActivityAware {
  private FlutterPluginBinding flutterPluginBinding;
  private BannerAd bannerAd;
  private NativeAd nativeAd;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    flutterPluginBinding = binding;
    // The ads exist only once an activity is attached; views are created after that.
    binding.getPlatformViewRegistry().registerViewFactory("com.galmera/banner",
        new AdViewFactory((uniqId, view) -> bannerAd.showInView(uniqId, view)));
    binding.getPlatformViewRegistry().registerViewFactory("com.galmera/native",
        new AdViewFactory((uniqId, view) -> nativeAd.showInView(uniqId, view)));
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    Activity activity = binding.getActivity();
    bannerAd = new BannerAd(activity, flutterPluginBinding);
    nativeAd = new NativeAd(activity, flutterPluginBinding);
    YidaBaseAd[] ads = {bannerAd, nativeAd, new InterstitialAd(activity, flutterPluginBinding),
        new RewardVideoAd(activity, flutterPluginBinding)};
    for (YidaBaseAd ad : ads) {
      ad.onAttachedToEngine();
    }
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
  }

  /** Each view is a FrameLayout that shows the ad of the uniqId in its creation arguments. */
  private static class AdViewFactory extends PlatformViewFactory {
    private final BiConsumer<String, FrameLayout> showInView;

    AdViewFactory(BiConsumer<String, FrameLayout> showInView) {
      this.showInView = showInView;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
      FrameLayout view = new FrameLayout(context);
      showInView.accept((String) ((Map<?, ?>) args).get("uniqId"), view);
      return new PlatformView() {
        @Override
        public View getView() {
          return view;
        }

        @Override
        public void dispose() {
        }
      };
    }
  }
}
