/*
 * Runs the plug-in and the CSJ cache through a short session and prints the outcomes instead of
 * asserting them. It binds the plug-in to a messenger and a view registry, attaches it to an
 * activity, and sends load calls on each ad channel. Then it asks each registered view factory for
 * a view. Finally it initialises the CSJ SDK, registers six slots on the shared cache, preloads
 * them, and reads each slot's entry by reflection.
 */
package com.galmera.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bravevan.supplier.csj.CsjPreLoadManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Does the Flutter host's part for the plug-in and an app's part for the CSJ preload cache, and
 * prints what comes back. Run: mvn -B test -Dtest=GalmeraAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class GalmeraAdsExample {
  @Test
  @SuppressWarnings("unchecked")
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    BinaryMessenger dart = new BinaryMessenger();
    PlatformViewRegistry views = new PlatformViewRegistry();
    GalmeraAdsPlugin plugin = new GalmeraAdsPlugin();
    // The engine must be attached before the activity: onAttachedToActivity builds the ads from
    // the stored binding, which is null until this call.
    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dart, views));
    plugin.onAttachedToActivity(() -> activity);

    load(dart, "banner", Map.of("uniqId", "b1", "adId", "1001", "width", 320, "height", 50));
    load(dart, "native", Map.of("uniqId", "n1", "adId", "1002", "height", 280));
    load(dart, "interstitial", Map.of("uniqId", "i1", "adId", "1003"));
    load(dart, "reward", Map.of("uniqId", "r1", "adId", "1004", "userId", "u7", "rewardName", "coins",
        "rewardCount", 5));
    // The id has non-digits, so the reward ad should report onAdFailed instead of loading.
    load(dart, "reward", Map.of("uniqId", "r2", "adId", "not-an-id"));
    // With no uniqId the load is refused, and load prints no events line.
    load(dart, "banner", Map.of("adId", "1001"));
    for (String kind : new String[] {"banner", "native"}) {
      // A char plus "1" makes "b1" and "n1", the ids loaded above, so each view should show one ad
      // container.
      FrameLayout view = (FrameLayout) views.createView(activity, "com.galmera/" + kind, 0,
          Map.of("uniqId", kind.charAt(0) + "1")).getView();
      System.out.println("platform view com.galmera/" + kind + " shows " + view.getChildCount() + " ad container");
    }

    // Init must come first, or preload leaves every slot empty.
    TTAdSdk.init(activity);
    // 2001, 2002 and 2003 are all-digit ids of preloadable types, and 2004 is a banner, which the
    // cache refuses. draw-x fails the all-digits check, and the empty id should get no entry.
    CsjPreLoadManager cache = CsjPreLoadManager.getInstance()
        .addRewardVideoAd("2001").addFeedAd("2002", 690, 388).addSplashAd("2003", 1080, 1920)
        .addBannerAd("2004", 600, 90).addDrawFeedAd("draw-x", 0, 0).addFullScreenVideoAd("");
    cache.preload(activity);
    // The cache keeps a failed entry's message but hands out only valid entries: read it as a debugger would.
    Field entries = CsjPreLoadManager.class.getDeclaredField("cachedAds");
    entries.setAccessible(true);
    for (String slot : new String[] {"2001", "2002", "2003", "2004", "draw-x", ""}) {
      CsjPreLoadManager.CachedAd ad = ((Map<String, CsjPreLoadManager.CachedAd>) entries.get(cache)).get(slot);
      // A missing entry prints "not registered", a valid one its ad's class name, and a failed one
      // its errorMsg.
      System.out.println("CSJ slot '" + slot + "': hasValidCache " + cache.hasValidCache(slot) + ", "
          + (ad == null ? "not registered" : ad.isValid() ? ad.adObject.getClass().getSimpleName() : ad.errorMsg));
    }
  }

  private static void load(BinaryMessenger dart, String kind, Map<String, Object> args) {
    String channel = "com.galmera/" + kind;
    System.out.println(channel + " load " + args + " -> " + dart.call(channel, "load", args));
    // Only a load with a uniqId has an event channel: the kind's channel, a dot, then the id.
    if (args.containsKey("uniqId")) {
      System.out.println("  " + channel + "." + args.get("uniqId") + " events: " + dart.sent(channel + "." + args.get("uniqId")));
    }
  }
}
