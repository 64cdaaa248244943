package com.galmera.ads;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ad bridges: each sets up its method channels in onAttachedToEngine and reports the
 * ad's events to Dart through sendEvent and sendErrorEvent.
 */
public abstract class YidaBaseAd {
  protected final Activity activity;
  protected final FlutterPlugin.FlutterPluginBinding flutterPluginBinding;

  public YidaBaseAd(Activity activity, FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    this.activity = activity;
    this.flutterPluginBinding = flutterPluginBinding;
  }

  public abstract void onAttachedToEngine();

  protected void sendEvent(MethodChannel channel, String method) {
    sendEvent(channel, method, null);
  }

  /**
   * Channels may only be used on the main thread; runOnUiThread calls at once when already there.
   */
  protected void sendEvent(MethodChannel channel, String method, Map<String, Object> arguments) {
    activity.runOnUiThread(() -> channel.invokeMethod(method, arguments));
  }

  protected void sendErrorEvent(MethodChannel channel, String code, String msg) {
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("code", code);
    arguments.put("msg", msg);
    sendEvent(channel, "onAdFailed", arguments);
  }
}
