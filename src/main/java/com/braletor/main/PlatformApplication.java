/*
 * Application startup: both config files load before billing and the agreement SDK start, so
 * everything after them can read the settings, and the -1000 event fires last, once all of these
 * are set up.
 */
package com.braletor.main;

import android.Manifest;
import android.app.Application;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.bradedex.demand.agreement.util.PrivacyAgreementBuild;
import com.braletor.BuildConfig;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.utils.TrackSdkConfig;

/**
 * The platform's application: reads the configuration, registers the privacy agreement and tells
 * the channel SDKs (event -1000) that the application exists.
 */
public class PlatformApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TrackSdkConfig.getInstance().init(this);
        SdkConfig.getInstance().init(this);
        BillStartUp.initApplication(this);
        // Registers the agreement SDK with the debug flag, the one permission to check at launch
        // and a Chinese text asking the player to grant it.
        JkPrivacyAgreementSDK.registerInit(this, new PrivacyAgreementBuild(BuildConfig.DEBUG,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                "请授予游戏所需的权限，否则无法正常游戏"));
        EventBus.getInstance().fireEvent(-1000, this);
    }
}
