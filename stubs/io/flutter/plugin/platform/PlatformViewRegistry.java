// Stand-in for Flutter's platform view registry, which no registry here serves. createView does the
// engine's part when Dart builds a platform view of a registered type.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();

  /** False when the type already has a factory. */
  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    return factories.putIfAbsent(viewTypeId, factory) == null;
  }

  public PlatformView createView(Context context, String viewTypeId, int viewId, Object args) {
    return factories.get(viewTypeId).create(context, viewId, args);
  }
}
