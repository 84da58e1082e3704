/*
 * Robolectric tests of the ads path. The component is started through ComponentTestSupport and the
 * xsdk plugins are loaded. Ads are then preloaded and shown through ComponentService, while plugin
 * results are injected by calling AdsWrapper.onAdsResult for the haofan plugin. Outcomes are read
 * from the recorded onAdsCallback strings and from the analytics events that ThinkingAnalyticsSDK
 * has delivered.
 */
package com.rentatro.kms.component.ads;

import static com.rentatro.kms.component.appmanager.ComponentTestSupport.await;
import static com.rentatro.kms.component.appmanager.ComponentTestSupport.calls;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.AgentManger;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.ComponentTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

// J1
@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {

    @Before
    public void setUp() throws Exception {
        Activity activity = ComponentTestSupport.start();
        ComponentTestSupport.loadPlugins(activity);
        // Cleared after start and plugin loading, so a call made during setup cannot satisfy an
        // await below.
        calls.clear();
    }

    @After
    public void tearDown() {
        // Frees the content server port so the next test can start its own server.
        ComponentTestSupport.stop();
    }

    @Test
    public void rewardVideoIsPreloadedShownAndReportedWithItsIds() throws Exception {
        Hashtable<String, String> preload = new Hashtable<>();
        preload.put("rewardVideoId", "reward_1");
        preload.put("rewardVideoInstanceId", "reward_11700000000000");
        ComponentService.getInstance().preloadAds(ComponentService.Ad_Type_RewardVideoAd, preload);
        // 36 when the ad service fills the request, 37 when it has no ad configured
        String loaded = await("onAdsCallback [3", 5000);
        assertTrue(loaded, loaded != null && loaded.endsWith(", preload]"));

        Hashtable<String, String> show = new Hashtable<>();
        show.put("rewardVideoId", "reward_1");
        show.put("rewardVideoScene", "shop");
        show.put("rewardVideoInstanceId", "reward_11700000000001");
        ComponentService.getInstance().showAds(ComponentService.Ad_Type_RewardVideoAd, show);

        // the plugin reports the display, the reward, then the close
        AdsWrapper.onAdsResult(AgentManger.getInstance().getAdsPlugin("haofan"), 30, "");
        assertNotNull(await("onAdsCallback [30, , show]", 1000));
        AdsWrapper.onAdsResult(AgentManger.getInstance().getAdsPlugin("haofan"), 35, "");
        AdsWrapper.onAdsResult(AgentManger.getInstance().getAdsPlugin("haofan"), 32, "");
        assertNotNull(await("onAdsCallback [32, , show]", 1000));
        // The close is reported to analytics as a delivered event, found here by its name.
        JSONObject close = lastEvent("kms_close_ad");
        assertNotNull(close);
        String text = close.toString();
        assertTrue(text, text.contains("\"kms_is_fully_display\":true"));
        // The close event carries the instance id of the show request (ending 001), not the one
        // from the preload (ending 000).
        assertTrue(text, text.contains("reward_11700000000001"));
        assertTrue(text, text.contains("\"kms_ad_id\":\"reward_1\"") && text.contains("shop"));
    }

    @Test
    public void bannerWithoutIdFailsAsPreloadError() throws Exception {
        // A new controller outside the service is used. With an empty table there is no bannerId,
        // and the failure is reported with code 15 under the preload action even though showAds
        // was called.
        AdsController fresh = new AdsController();
        fresh.showAds("haofan", ComponentService.Ad_Type_BannerAd, new Hashtable<>());
        assertNotNull(await("onAdsCallback [15, bannerId is null, preload]", 1000));
    }

    /**
     * Scans every delivered event and keeps the last one whose JSON text contains the quoted name
     * anywhere, so the most recent match wins. Returns null when none matches.
     */
    private static JSONObject lastEvent(String name) {
        JSONObject found = null;
        for (JSONObject event : ThinkingAnalyticsSDK.getDeliveredEvents()) {
            if (event.toString().contains("\"" + name + "\"")) {
                found = event;
            }
        }
        return found;
    }
}
