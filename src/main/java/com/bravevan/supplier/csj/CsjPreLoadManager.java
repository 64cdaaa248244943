/*
 * Keeps one shared registry of ad slots to preload through the TTAdSdk ad SDK, and caches one
 * loaded ad per slot ID. Callers register slots with the add methods and then call preload once
 * the SDK reports a successful init. preload walks the registered slots, puts a fresh unloaded
 * CachedAd into the map under each slot ID, and starts an SDK request whose listener later fills
 * in the ad object or an error message. getCachedAd and hasValidCache read that map and accept an
 * entry only while it is loaded and within 180 seconds of the moment its request started.
 */
package com.bravevan.supplier.csj;

import android.app.Activity;

import com.bravevan.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 穿山甲预缓存管理器
 * 用于预加载广告，缓存有效期180秒
 *
 */
public class CsjPreLoadManager {
    /**
     * Prefix put in front of every log message from this class.
     */
    private static final String TAG = "[CsjPreLoadManager] ";

    // 广告类型常量 - 公开，供外部调用
    public static final int TYPE_REWARD_VIDEO = 1;
    public static final int TYPE_FEED = 2;
    public static final int TYPE_SPLASH = 3;
    public static final int TYPE_INTERSTITIAL = 4;
    public static final int TYPE_FULL_SCREEN_VIDEO = 5;
    public static final int TYPE_BANNER = 6;
    public static final int TYPE_DRAW_FEED = 7;
    
    // 单例实例
    private static CsjPreLoadManager instance;
    
    // 预缓存数据存储
    private List<PreloadAdInfo> preloadAdInfos = new ArrayList<>();
    /**
     * One entry per slot ID. If the same slot ID is registered twice, the later put in the preload
     * loop replaces the earlier entry, and the callback for the replaced request then writes into
     * an object that is no longer reachable.
     */
    private Map<String, CachedAd> cachedAds = new HashMap<>();
    
    // 预缓存有效时长（设置180秒）
    private static final long PRELOAD_VALID_TIME = 180 * 1000;
    
    // 是否正在预加载
    private boolean isPreloading = false;

    /**
     * 获取广告类型名称
     */
    private String getAdTypeName(int adType) {
        // Used only to build log text. A code outside 1–7, for example 9, yields the unknown label
        // with the number appended.
        switch (adType) {
            case TYPE_REWARD_VIDEO:
                return "激励视频";
            case TYPE_FEED:
                return "信息流";
            case TYPE_SPLASH:
                return "开屏";
            case TYPE_INTERSTITIAL:
                return "插屏";
            case TYPE_FULL_SCREEN_VIDEO:
                return "全屏视频";
            case TYPE_BANNER:
                return "Banner";
            case TYPE_DRAW_FEED:
                return "Draw信息流";
            default:
                return "未知类型(" + adType + ")";
        }
    }

    /**
     * 获取单例实例
     */
    public static synchronized CsjPreLoadManager getInstance() {
        // Created on first use. The method is synchronized so that two threads calling it at the
        // same time cannot each build an instance, but the manager's other methods have no
        // locking.
        if (instance == null) {
            instance = new CsjPreLoadManager();
        }
        return instance;
    }

    /**
     * 预缓存广告信息类
     */
    public static class PreloadAdInfo {
        /**
         * Plain configuration holder with public fields. The setters return this so that size and
         * express settings can be chained after the constructor.
         */
        public int adType;                    // 广告类型
        public String adSlotId;               // 广告位ID
        public int width;                     // 广告宽度
        public int height;                    // 广告高度
        public boolean isExpress;             // 是否模板广告（默认false）
        public float expressWidth;            // 模板广告宽度
        public float expressHeight;           // 模板广告高度

        public PreloadAdInfo(int adType, String adSlotId) {
            this.adType = adType;
            this.adSlotId = adSlotId;
        }

        /**
         * A width or height of zero or less makes the loaders skip the image-size hint, because
         * they require both values to be greater than 0.
         */
        public PreloadAdInfo setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Only loadFeedAd reads the express fields, so setting them on other types has no effect
         * on the request.
         */
        public PreloadAdInfo setExpress(float expressWidth, float expressHeight) {
            this.isExpress = true;
            this.expressWidth = expressWidth;
            this.expressHeight = expressHeight;
            return this;
        }
    }

    /**
     * 已缓存的广告对象类
     */
    public static class CachedAd {
        /**
         * Mutable result slot that the SDK listener fills in after the request is started. It
         * stays with isLoaded false and adObject null until a success callback arrives.
         */
        public int adType;
        public String adSlotId;
        public Object adObject;               // 缓存的广告对象
        public long cacheTime;                // 缓存时间
        public boolean isLoaded;              // 是否加载成功
        public String errorMsg;               // 错误信息

        public CachedAd(int adType, String adSlotId) {
            this.adType = adType;
            this.adSlotId = adSlotId;
            // The time is stamped when the request is created, not when it finishes. Time spent
            // loading therefore counts against the 180-second window.
            this.cacheTime = System.currentTimeMillis();
        }

        /**
         * 检查缓存是否有效（3分钟内）
         */
        public boolean isValid() {
            // Example: an entry created at t=0 and loaded at t=4000 ms is valid while the elapsed
            // time is below 180000 ms, and stops being valid at 180000. Failed or unfinished loads
            // are never valid because isLoaded stays false.
            return isLoaded && adObject != null &&
                    (System.currentTimeMillis() - cacheTime) < PRELOAD_VALID_TIME;
        }
    }

    /**
     * 添加需要预缓存的激励视频
     */
    public CsjPreLoadManager addRewardVideoAd(String adSlotId) {
        // Reward and full-screen video slots take no size, so the loaders send only the slot ID.
        return addPreloadAd(new PreloadAdInfo(TYPE_REWARD_VIDEO, adSlotId));
    }

    /**
     * 添加需要预缓存的全屏视频
     */
    public CsjPreLoadManager addFullScreenVideoAd(String adSlotId) {
        return addPreloadAd(new PreloadAdInfo(TYPE_FULL_SCREEN_VIDEO, adSlotId));
    }

    /**
     * 添加需要预缓存的信息流
     */
    public CsjPreLoadManager addFeedAd(String adSlotId, int width, int height) {
        // Registers a non-template feed slot. For a template feed, build a PreloadAdInfo with
        // setExpress and pass it to addPreloadAd.
        return addPreloadAd(new PreloadAdInfo(TYPE_FEED, adSlotId).setSize(width, height));
    }

    /**
     * 添加需要预缓存的开屏
     */
    public CsjPreLoadManager addSplashAd(String adSlotId, int width, int height) {
        return addPreloadAd(new PreloadAdInfo(TYPE_SPLASH, adSlotId).setSize(width, height));
    }

    /**
     * 添加需要预缓存的插屏
     */
    public CsjPreLoadManager addInterstitialAd(String adSlotId, int width, int height) {
        return addPreloadAd(new PreloadAdInfo(TYPE_INTERSTITIAL, adSlotId).setSize(width, height));
    }

    /**
     * 添加需要预缓存的Banner
     */
    public CsjPreLoadManager addBannerAd(String adSlotId, int width, int height) {
        return addPreloadAd(new PreloadAdInfo(TYPE_BANNER, adSlotId).setSize(width, height));
    }

    /**
     * 添加需要预缓存的Draw信息流
     */
    public CsjPreLoadManager addDrawFeedAd(String adSlotId, int width, int height) {
        return addPreloadAd(new PreloadAdInfo(TYPE_DRAW_FEED, adSlotId).setSize(width, height));
    }

    /**
     * 添加预缓存广告配置
     */
    public CsjPreLoadManager addPreloadAd(PreloadAdInfo adInfo) {
        // A null config, or one with a null or empty slot ID, is dropped without logging.
        // Duplicates are not checked, so the same slot can be requested twice in one preload.
        if (adInfo != null && adInfo.adSlotId != null && !adInfo.adSlotId.isEmpty()) {
            preloadAdInfos.add(adInfo);
            LogUtil.simple(TAG + "添加预缓存广告位: " + adInfo.adSlotId + ", 类型: " + getAdTypeName(adInfo.adType));
        }
        return this;
    }

    /**
     * 检查广告是否已缓存
     */
    public boolean hasValidCache(String adSlotId) {
        // Expired and failed entries answer false but stay in the map until clearCache,
        // clearAllCache or a later preload replaces them.
        CachedAd cachedAd = cachedAds.get(adSlotId);
        return cachedAd != null && cachedAd.isValid();
    }

    /**
     * 获取缓存的广告
     */
    public CachedAd getCachedAd(String adSlotId) {
        // Returns null when the slot is missing, still loading, failed or expired. The entry is
        // not removed here, so the same ad object is returned again on the next call unless the
        // caller calls clearCache after using it.
        CachedAd cachedAd = cachedAds.get(adSlotId);
        if (cachedAd != null && cachedAd.isValid()) {
            return cachedAd;
        }
        return null;
    }

    /**
     * 清除指定广告的缓存
     */
    public void clearCache(String adSlotId) {
        cachedAds.remove(adSlotId);
        LogUtil.simple(TAG + "清除缓存: " + adSlotId);
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache() {
        cachedAds.clear();
        LogUtil.simple(TAG + "清除所有缓存");
    }

    /**
     * 执行预缓存
     */
    public void preload(Activity activity) {
        // The checks run in order: SDK init, a non-empty slot list, then the re-entry flag. An
        // early return leaves the existing cache entries untouched.
        try {
            // 检查SDK是否初始化
            if (!TTAdSdk.isInitSuccess()) {
                LogUtil.e(TAG + "穿山甲SDK未初始化，无法执行预缓存");
                return;
            }

            // 检查是否有需要预缓存的广告位
            if (preloadAdInfos.isEmpty()) {
                LogUtil.simple(TAG + "没有需要预缓存的广告位");
                return;
            }

            // 避免重复执行
            if (isPreloading) {
                LogUtil.simple(TAG + "正在预缓存中，跳过本次调用");
                return;
            }

            isPreloading = true;
            LogUtil.high(TAG + "开始执行穿山甲广告预缓存，广告位数量: " + preloadAdInfos.size());

            // 遍历所有需要预缓存的广告
            for (PreloadAdInfo adInfo : preloadAdInfos) {
                // Every call requests every registered slot again and replaces its map entry, even
                // if the current entry is still valid.
                loadAdInternal(activity, adInfo);
            }

            isPreloading = false;

        } catch (Throwable e) {
            LogUtil.e(TAG + "预缓存执行异常: " + e.getMessage());
            e.printStackTrace();
            isPreloading = false;
        }
    }

    /**
     * 内部加载广告方法
     */
    private void loadAdInternal(Activity activity, PreloadAdInfo adInfo) {
        try {
            // A new TTAdNative is created for each slot from the given activity.
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
            
            // The entry goes into the map before dispatch. For an unknown type, or a loader that
            // throws, the slot is therefore still replaced by an unloaded entry that getCachedAd
            // reports as null.
            CachedAd cachedAd = new CachedAd(adInfo.adType, adInfo.adSlotId);
            cachedAds.put(adInfo.adSlotId, cachedAd);

            switch (adInfo.adType) {
                case TYPE_REWARD_VIDEO:
                    loadRewardVideo(adNative, adInfo, cachedAd);
                    break;
                case TYPE_FULL_SCREEN_VIDEO:
                    loadFullScreenVideo(adNative, adInfo, cachedAd);
                    break;
                case TYPE_FEED:
                    loadFeedAd(adNative, adInfo, cachedAd);
                    break;
                case TYPE_SPLASH:
                    loadSplashAd(adNative, adInfo, cachedAd);
                    break;
                case TYPE_INTERSTITIAL:
                    loadInterstitialAd(adNative, adInfo, cachedAd);
                    break;
                case TYPE_DRAW_FEED:
                    loadDrawFeedAd(adNative, adInfo, cachedAd);
                    break;
                case TYPE_BANNER:
                    loadBannerAd(adNative, adInfo, cachedAd);
                    break;
                default:
                    LogUtil.e(TAG + "未知的广告类型: " + adInfo.adType);
                    break;
            }

        } catch (Throwable e) {
            LogUtil.e(TAG + "加载广告失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加载激励视频预缓存
     */
    private void loadRewardVideo(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        // The reward name and amount are fixed for every reward slot and do not come from
        // PreloadAdInfo.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.adSlotId)
                .setSupportDeepLink(true)
                .setRewardName("奖励")
                .setRewardAmount(1)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is kept; the error code is not stored. isLoaded stays false, so
                // the entry never becomes valid.
                cachedAd.errorMsg = message;
                LogUtil.e(TAG + "激励视频预加载失败: " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                cachedAd.adObject = ad;
                cachedAd.isLoaded = true;
                LogUtil.simple(TAG + "激励视频预加载成功: " + cachedAd.adSlotId);
            }

            // The cached callbacks only log. The entry already counts as valid from
            // onRewardVideoAdLoad, possibly before the video has finished caching.
            @Override
            public void onRewardVideoCached() {
                LogUtil.simple(TAG + "激励视频缓存完成: " + cachedAd.adSlotId);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtil.simple(TAG + "激励视频缓存完成(带参数): " + cachedAd.adSlotId);
            }
        });
    }

    /**
     * 加载全屏视频预缓存
     */
    private void loadFullScreenVideo(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.adSlotId)
                .setSupportDeepLink(true)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                cachedAd.errorMsg = message;
                LogUtil.e(TAG + "全屏视频预加载失败: " + message);
            }

            // Like the reward path, success is recorded at load time, and the cached callbacks
            // below only log.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                cachedAd.adObject = ad;
                cachedAd.isLoaded = true;
                LogUtil.simple(TAG + "全屏视频预加载成功: " + cachedAd.adSlotId);
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.simple(TAG + "全屏视频缓存完成: " + cachedAd.adSlotId);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                LogUtil.simple(TAG + "全屏视频缓存完成(带参数): " + cachedAd.adSlotId);
            }
        });
    }

    /**
     * 加载信息流预缓存
     */
    private void loadFeedAd(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adInfo.adSlotId)
                .setSupportDeepLink(true);

        // 设置期望图片尺寸
        if (adInfo.width > 0 && adInfo.height > 0) {
            builder.setImageAcceptedSize(adInfo.width, adInfo.height);
        }

        // 模板广告设置
        if (adInfo.isExpress) {
            builder.setExpressViewAcceptedSize(adInfo.expressWidth, adInfo.expressHeight);
        }

        adNative.loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                cachedAd.errorMsg = message;
                LogUtil.e(TAG + "信息流预加载失败: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Only the first ad in the list is kept. A null or empty list leaves the entry
                // unloaded with no errorMsg, which looks the same as a request that is still in
                // flight.
                if (ads != null && !ads.isEmpty()) {
                    cachedAd.adObject = ads.get(0);
                    cachedAd.isLoaded = true;
                    LogUtil.simple(TAG + "信息流预加载成功: " + cachedAd.adSlotId);
                }
            }
        });
    }

    /**
     * 加载开屏预缓存
     */
    private void loadSplashAd(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adInfo.adSlotId)
                .setSupportDeepLink(true);

        // 设置期望图片尺寸
        if (adInfo.width > 0 && adInfo.height > 0) {
            builder.setImageAcceptedSize(adInfo.width, adInfo.height);
        }

        adNative.loadSplashAd(builder.build(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // 加载成功，等待渲染成功
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // When the SDK passes a null error, a fixed fallback message is stored instead, so
                // errorMsg is still non-null after a failure.
                cachedAd.errorMsg = error != null ? error.getMsg() : "未知错误";
                LogUtil.e(TAG + "开屏预加载失败: " + cachedAd.errorMsg);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                cachedAd.errorMsg = error != null ? error.getMsg() : "渲染失败";
                LogUtil.e(TAG + "开屏渲染失败: " + cachedAd.errorMsg);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                cachedAd.adObject = ad;
                cachedAd.isLoaded = true;
                LogUtil.simple(TAG + "开屏预加载成功: " + cachedAd.adSlotId);
            }
        }, 5000); // 超时时间设置为5秒
    }

    /**
     * 加载插屏预缓存（不支持预加载，仅记录错误信息）
     */
    private void loadInterstitialAd(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        // No request is made for this type. The map entry stays with only an errorMsg, so
        // getCachedAd always returns null for interstitial slots.
        LogUtil.simple(TAG + "插屏广告不支持预加载，将在展示时实时加载: " + adInfo.adSlotId);
        cachedAd.errorMsg = "插屏广告不支持预加载";
    }

    /**
     * 加载Banner预缓存（不支持预加载，仅记录错误信息）
     */
    private void loadBannerAd(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        // Same as the interstitial path: the entry holds only an error message and never becomes
        // valid.
        LogUtil.simple(TAG + "Banner广告不支持预加载，将在展示时实时加载: " + adInfo.adSlotId);
        cachedAd.errorMsg = "Banner广告不支持预加载";
    }

    /**
     * 加载Draw信息流预缓存
     */
    private void loadDrawFeedAd(TTAdNative adNative, PreloadAdInfo adInfo, final CachedAd cachedAd) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adInfo.adSlotId)
                .setSupportDeepLink(true);

        // 设置期望图片尺寸
        if (adInfo.width > 0 && adInfo.height > 0) {
            builder.setImageAcceptedSize(adInfo.width, adInfo.height);
        }

        adNative.loadDrawFeedAd(builder.build(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                cachedAd.errorMsg = message;
                LogUtil.e(TAG + "Draw信息流预加载失败: " + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // As with the feed path, only the first ad is cached, and an empty result leaves
                // no error message.
                if (ads != null && !ads.isEmpty()) {
                    cachedAd.adObject = ads.get(0);
                    cachedAd.isLoaded = true;
                    LogUtil.simple(TAG + "Draw信息流预加载成功: " + cachedAd.adSlotId);
                }
            }
        });
    }

    /**
     * 清除预缓存配置
     */
    public void clearPreloadAds() {
        // Removes both the registered slots and every cached entry. A later preload then returns
        // early until new slots are added.
        preloadAdInfos.clear();
        clearAllCache();
        LogUtil.simple(TAG + "已清除所有预缓存配置");
    }
}
