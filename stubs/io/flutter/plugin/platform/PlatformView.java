// Stand-in for Flutter's platform view API, which no registry here serves.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
