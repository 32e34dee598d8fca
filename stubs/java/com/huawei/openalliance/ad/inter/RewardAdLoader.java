/*
 * Stand-in for the Huawei HiAd reward-ad loader (not the real SDK): loadAds answers on the main
 * thread with one ad for each id the loader was made with. Such an ad is valid until it has been
 * shown and expires an hour after loading; shown, it reports shown, completed, rewarded and
 * closed.
 */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader implements IRewardAdLoader {
    private static final long VALID_FOR_MILLIS = 60 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    @Override
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments are ignored and onAdFailed never comes here, unlike HiAd, which reports a failed
     * load when no ad is served.
     */
    @Override
    public void loadAds(int deviceType, boolean flag) {
        final Map<String, List<IRewardAd>> ads = new HashMap<>();
        for (String adId : adIds) {
            ads.put(adId, Collections.<IRewardAd>singletonList(new LoadedAd()));
        }
        handler.post(() -> listener.onAdsLoaded(ads));
    }

    private final class LoadedAd implements IRewardAd {
        private final long loadedAt = SystemClock.elapsedRealtime();
        private boolean shown;

        @Override
        public boolean isExpired() {
            return SystemClock.elapsedRealtime() - loadedAt > VALID_FOR_MILLIS;
        }

        @Override
        public boolean isValid() {
            return !shown;
        }

        /**
         * Mute is ignored here; in HiAd it silences the reward video.
         */
        @Override
        public void setMute(boolean mute) {
        }

        @Override
        public void show(Context context, IRewardAdStatusListener statusListener) {
            shown = true;
            handler.post(() -> {
                statusListener.onAdShown();
                statusListener.onAdCompleted();
                statusListener.onRewarded();
                statusListener.onAdClosed();
            });
        }
    }
}
