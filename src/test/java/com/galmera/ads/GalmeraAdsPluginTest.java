/*
 * Tests the plug-in end to end against the placeholder aggregator ads. Each test attaches a fresh
 * plug-in and calls a method on a kind's channel. It then checks the reply, the event names sent
 * back on the per-ad channel (the kind's channel name, a dot and the uniqId), and what the
 * platform views contain. The helpers turn replies into strings and events into lists of method
 * names, and dig the ad's placeholder out of a platform view.
 */
package com.galmera.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Drives the plug-in as the Flutter host attaches it, with the stand-in messenger as the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class GalmeraAdsPluginTest {
  private Activity activity;
  private BinaryMessenger dart;
  private PlatformViewRegistry views;

  @Before
  public void attach() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // A new messenger and registry for each test, so events and views from one test never reach
    // the next.
    dart = new BinaryMessenger();
    views = new PlatformViewRegistry();
    GalmeraAdsPlugin plugin = new GalmeraAdsPlugin();
    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dart, views));
    plugin.onAttachedToActivity(() -> activity);
  }

  private String call(String kind, String method, Map<String, Object> args) {
    // Replies are compared as strings such as "success", "error NO_ID: uniqId is required" and
    // "notImplemented".
    return dart.call("com.galmera/" + kind, method, args).toString();
  }

  private List<String> events(String kind, String uniqId) {
    return dart.sent("com.galmera/" + kind + "." + uniqId).stream().map(event -> event.method)
        .collect(Collectors.toList());
  }

  /** The platform view for uniqId; its one child, if any, is the ad's container. */
  private FrameLayout view(String kind, String uniqId) {
    // Each call creates a new view, and the factory asks the ad to show its container there.
    return (FrameLayout) views.createView(activity, "com.galmera/" + kind, 1, Map.of("uniqId", uniqId)).getView();
  }

  private static View placeholder(FrameLayout platformView) {
    // The platform view's child is the ad's container, and that container's first child is the
    // placeholder the ad put in.
    return ((ViewGroup) platformView.getChildAt(0)).getChildAt(0);
  }

  @Test
  public void bannerLoadsIntoItsPlatformViewUntilDestroyed() {
    // A width of 320.7 arrives as a double and yields a 320 px placeholder at the default density
    // of 1. Rounding would give 321, so the plug-in is expected to truncate.
    assertEquals("success", call("banner", "load", Map.of("uniqId", "b1", "adId", "1001", "width", 320.7, "height", 50)));
    FrameLayout platformView = view("banner", "b1");
    ViewGroup container = (ViewGroup) platformView.getChildAt(0);
    assertEquals(320, placeholder(platformView).getLayoutParams().width);
    assertEquals(50, placeholder(platformView).getLayoutParams().height);
    assertEquals(List.of("onAdLoaded", "onAdShow"), events("banner", "b1"));

    assertEquals("success", call("banner", "destroy", Map.of("uniqId", "b1")));
    // Destroy empties the old container, and a fresh view for b1 gets no container, so the ad is
    // forgotten too.
    assertEquals(0, container.getChildCount());
    assertEquals(0, view("banner", "b1").getChildCount());
  }

  @Test
  public void bannerSizeDefaultsTo360By120() {
    call("banner", "load", Map.of("uniqId", "b2", "adId", "1001"));
    View placeholder = placeholder(view("banner", "b2"));
    assertEquals(360, placeholder.getLayoutParams().width);
    assertEquals(120, placeholder.getLayoutParams().height);
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp-xxhdpi")
  public void nativeAdRendersAndReportsItsSizeInDp() {
    // At density 3 the 300 dp width is not what comes back: the render event, the third one,
    // reports the full 320 dp screen width.
    assertEquals("success", call("native", "load", Map.of("uniqId", "n1", "adId", "1002", "width", 300, "height", 280)));
    assertEquals(List.of("onSdkSelected", "onAdLoaded", "onAdRenderSuccess", "onAdShow"), events("native", "n1"));
    // Full screen width and the accepted height, in dp, at density 3.
    MethodCall rendered = dart.sent("com.galmera/native.n1").get(2);
    assertEquals(320f, rendered.<Float>argument("width"), 0f);
    assertEquals(280f, rendered.<Float>argument("height"), 0f);
    // The click goes through the placeholder's click listener and arrives as the fifth event.
    placeholder(view("native", "n1")).performClick();
    assertEquals("onAdClicked", events("native", "n1").get(4));
  }

  @Test
  public void interstitialShowsWhenReadyAndDestroysItselfOnClose() {
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertEquals("success", call("interstitial", "load", Map.of("uniqId", "i1", "adId", "1003")));
    // The interstitial closes right after it shows, and the plug-in is expected to destroy it on
    // close. That removes the placeholder, leaving the content view with no children.
    assertEquals(List.of("onAdReady", "onAdShow", "onAdClose"), events("interstitial", "i1"));
    assertEquals(0, content.getChildCount());
    // A destroy call after that automatic destroy still answers success.
    assertEquals("success", call("interstitial", "destroy", Map.of("uniqId", "i1")));
  }

  @Test
  public void rewardVideoShowsOnceCachedAndReportsItsReward() {
    // rewardCount 2.7 arrives as a double. onVideoCached is expected last, after the whole show
    // sequence.
    assertEquals("success", call("reward", "load", Map.of("uniqId", "r1", "adId", "1004", "userId", "u7",
        "extraInfo", "level=3", "rewardName", "coins", "rewardCount", 2.7)));
    assertEquals(List.of("onAdLoaded", "onAdShow", "onVideoComplete", "onAdReward", "onRewardServerInf", "onAdClose",
        "onVideoCached"), events("reward", "r1"));
  }

  @Test
  public void callsWithoutIdOrOfUnknownMethodsAreRefused() {
    for (String kind : new String[] {"banner", "native", "interstitial", "reward"}) {
      // Every kind refuses a load without uniqId and answers an unknown method such as show with
      // notImplemented.
      assertEquals("error NO_ID: uniqId is required", call(kind, "load", Map.of("adId", "1001")));
      assertEquals("notImplemented", call(kind, "show", Map.of("uniqId", "x1")));
    }
  }

  @Test
  public void refusedAdIdIsAnErrorEventWithCodeAndMessage() {
    for (String kind : new String[] {"banner", "native", "interstitial", "reward"}) {
      // The id 12ab fails the all-digits check, so each kind's first event should be onAdFailed,
      // with the error's code and message as its arguments.
      call(kind, "load", Map.of("uniqId", "e1", "adId", "12ab"));
      MethodCall event = dart.sent("com.galmera/" + kind + ".e1").get(0);
      assertEquals("onAdFailed", event.method);
      assertEquals("INVALID_AD_ID", event.argument("code"));
      assertEquals("ad id is null, empty or not all digits: 12ab", event.argument("msg"));
    }
  }
}
