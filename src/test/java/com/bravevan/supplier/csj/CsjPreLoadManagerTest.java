/*
 * Unit tests for the CSJ preload cache, run under Robolectric against the placeholder CSJ SDK,
 * whose loads call back before they return, so each assertion can follow preload directly. Each
 * test starts from a reset of the shared manager and of the SDK's static init flag. It then
 * registers slots through the chained add methods, calls preload with an activity, and reads the
 * outcome through getCachedAd and hasValidCache. Entries those methods hide are read by reflecting
 * into the private cachedAds map.
 */
package com.bravevan.supplier.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** Calls the preload cache as an app would, with the stand-in CSJ SDK. */
@RunWith(RobolectricTestRunner.class)
public class CsjPreLoadManagerTest {
  private final CsjPreLoadManager manager = CsjPreLoadManager.getInstance();
  private Activity activity;

  /** The manager is one instance and the SDK's state is static: start each test from neither. */
  @Before
  public void reset() throws Exception {
    // A fully set-up activity, used as the context for both the SDK init and preload.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Drops the slots that earlier tests registered; the last test shows that clearPreloadAds
    // removes registrations, so preload sees only this test's slots.
    manager.clearPreloadAds();
    // TTAdSdk keeps its init result in a private static field, so it is set with a null target;
    // setting it back to false undoes init calls from earlier tests.
    Field initSuccess = TTAdSdk.class.getDeclaredField("initSuccess");
    initSuccess.setAccessible(true);
    initSuccess.set(null, false);
  }

  /** The entry for a slot, valid or not; the manager hands out only valid ones. */
  @SuppressWarnings("unchecked")
  private CsjPreLoadManager.CachedAd entry(String slot) throws Exception {
    // Reflection is the only way to reach entries whose load failed.
    Field cachedAds = CsjPreLoadManager.class.getDeclaredField("cachedAds");
    cachedAds.setAccessible(true);
    return ((Map<String, CsjPreLoadManager.CachedAd>) cachedAds.get(manager)).get(slot);
  }

  @Test
  public void preloadCachesEachRegisteredSlotThatCanBePreloaded() throws Exception {
    // Without init, preload does nothing, as the next test checks.
    TTAdSdk.init(activity);
    // Slots 1 to 5 are types the cache preloads, and 6 and 7 are types it refuses with a message;
    // the empty and null ids are expected to be skipped.
    manager.addRewardVideoAd("1").addFullScreenVideoAd("2").addFeedAd("3", 690, 388).addDrawFeedAd("4", 0, 0)
        .addSplashAd("5", 1080, 1920).addInterstitialAd("6", 600, 600).addBannerAd("7", 600, 90)
        .addRewardVideoAd("").addFeedAd(null, 0, 0);
    manager.preload(activity);

    assertTrue(manager.getCachedAd("1").adObject instanceof TTRewardVideoAd);
    assertTrue(manager.getCachedAd("2").adObject instanceof TTFullScreenVideoAd);
    assertTrue(manager.getCachedAd("3").adObject instanceof TTFeedAd);
    assertTrue(manager.getCachedAd("4").adObject instanceof TTDrawFeedAd);
    assertTrue(manager.getCachedAd("5").adObject instanceof CSJSplashAd);
    // Interstitial and banner slots each get an entry, but it holds a refusal message instead of
    // an ad and reads invalid.
    assertFalse(manager.hasValidCache("6"));
    assertEquals("插屏广告不支持预加载", entry("6").errorMsg);
    assertFalse(manager.hasValidCache("7"));
    assertEquals("Banner广告不支持预加载", entry("7").errorMsg);
    // A blank slot id gets no entry at all, not even a failed one.
    assertNull(entry(""));
  }

  @Test
  public void preloadDoesNothingBeforeSdkInitOrWithoutSlots() throws Exception {
    manager.addRewardVideoAd("1");
    // The SDK is not initialised yet, so the registered slot gets no entry.
    manager.preload(activity);
    assertNull(entry("1"));

    TTAdSdk.init(activity);
    // Now the SDK is initialised but no slot is registered, so preload has nothing to request.
    manager.clearPreloadAds();
    manager.preload(activity);
    assertNull(entry("1"));
  }

  @Test
  public void failedLoadKeepsItsMessageAndReadsInvalid() throws Exception {
    TTAdSdk.init(activity);
    // Neither id is all digits, so both are refused: the reward load through onError and the
    // splash load through onSplashLoadFail; each message is expected to land in errorMsg
    // unchanged.
    manager.addRewardVideoAd("r-1").addSplashAd("s-1", 0, 0);
    manager.preload(activity);
    for (String slot : new String[] {"r-1", "s-1"}) {
      assertFalse(manager.hasValidCache(slot));
      assertNull(manager.getCachedAd(slot));
      assertEquals("code id is empty or not all digits: " + slot, entry(slot).errorMsg);
    }
  }

  @Test
  public void cachedAdIsValidFor180SecondsFromItsRequest() {
    TTAdSdk.init(activity);
    manager.addFeedAd("1", 0, 0);
    manager.preload(activity);
    CsjPreLoadManager.CachedAd cached = manager.getCachedAd("1");
    // getCachedAd hands back the map's own entry, so moving cacheTime back ages it. At 178 000 ms
    // old it is still valid; at 180 000 ms old it is not, so exactly 180 s already counts as
    // expired.
    cached.cacheTime -= 178_000;
    assertTrue(manager.hasValidCache("1"));
    cached.cacheTime -= 2_000;
    assertFalse(manager.hasValidCache("1"));
    // An expired entry reads as null, the same as slot 9, which was never registered.
    assertNull(manager.getCachedAd("1"));
    assertNull(manager.getCachedAd("9"));
  }

  @Test
  public void clearingDropsCacheAndThenConfigs() {
    TTAdSdk.init(activity);
    manager.addRewardVideoAd("1").addFullScreenVideoAd("2");
    manager.preload(activity);
    // clearCache drops only slot 1's ad and clearAllCache drops every ad; neither removes the
    // registrations.
    manager.clearCache("1");
    assertFalse(manager.hasValidCache("1"));
    assertTrue(manager.hasValidCache("2"));
    manager.clearAllCache();
    assertFalse(manager.hasValidCache("2"));

    // Registrations survived both clears, so a new preload fills slot 1 again; after
    // clearPreloadAds there is nothing left to fill.
    manager.preload(activity);
    assertTrue(manager.hasValidCache("1"));
    manager.clearPreloadAds();
    manager.preload(activity);
    assertFalse(manager.hasValidCache("1"));
  }
}
