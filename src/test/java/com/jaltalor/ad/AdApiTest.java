/*
 * Tests AdApi against a local MockWebServer. setUp points the four endpoint URLs at server paths,
 * and replies are RC4-encrypted with KEY1 as AdApi expects. Each recorded request body is
 * decrypted to check what was sent. The tests cover config replies setting App's cfg, the ad data
 * reply being taken only on code 200, and reports gated by the data switches. They also cover the
 * stored device id, the per-tag counters and the splash state.
 */
package com.jaltalor.ad;

import static com.jaltalor.Fixtures.logged;
import static com.jaltalor.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.Fixtures;
import com.jaltalor.activity.WebActivity;
import com.jaltalor.common.RC4Util;
import com.jaltalor.game.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // App's start-up calls went to the URLs as they were; let them end before this test's own
        waitFor(() -> AdApi.adResp.code == -1);
        // A fresh reply, so that valid and data left by an earlier test are gone.
        AdApi.adResp = new AdResp();
        // Port 0 lets the system choose a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AdApi.URL_CFG = server.url("/cfg").toString();
        AdApi.URL_AD_DATA = server.url("/toy3d").toString();
        AdApi.URL_I_DATA = server.url("/idata").toString();
        AdApi.URL_I_POSITION = server.url("/iposition").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void reply(String json) throws Exception {
        server.enqueue(new MockResponse().setBody(RC4Util.encryRC4String(json, RC4Util.KEY1, "utf-8")));
    }

    private JSONObject sent() throws Exception {
        // Waits up to five seconds; null if nothing arrived, and the next line would then fail.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = JSON.parseObject(RC4Util.decryRC4(request.getBody().readUtf8(), RC4Util.KEY1, "utf-8"));
        // The path goes into the body so that one object carries everything a test checks.
        body.put("path", request.getPath());
        return body;
    }

    @Test
    public void checkConfigSetsCfgByReplyCode() throws Exception {
        reply("{\"code\":200}");
        AdApi.checkConfig();
        // Code 200 sets cfg to 1; the request carries the app's package, version name and the
        // stored uid.
        waitFor(() -> App.inst().getCfg() == 1);
        JSONObject body = sent();
        assertEquals("/cfg", body.getString("path"));
        assertEquals("ad.hn", body.getString("pkg"));
        assertEquals("1.0", body.getString("version"));
        assertEquals(AdApi.getUID(), body.getString("uid"));

        reply("{\"code\":300}");
        AdApi.checkConfig();
        // Any other code, here 300, sets cfg to -1.
        waitFor(() -> App.inst().getCfg() == -1);

        // a failure leaves cfg alone outside the com.cn.jymh packages
        server.enqueue(new MockResponse().setResponseCode(500));
        AdApi.checkConfig();
        // An HTTP failure is only logged with its status, and cfg keeps its -1.
        waitFor(() -> logged("jaltalor", "code=500"));
        assertEquals(-1, App.inst().getCfg());

        reply("{\"code\":8001,\"msg\":\"http://127.0.0.1/notice\"}");
        // Code 8001 sets cfg to 1 and starts WebActivity with the reply's msg as its url.
        AdApi.checkConfig();
        waitFor(() -> App.inst().getCfg() == 1);
        // The start goes through the application context, so the application's shadow records it.
        Intent web = shadowOf((Application) App.inst()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", web.getStringExtra("url"));
    }

    @Test
    public void getAdDataTakesOnlyCode200() throws Exception {
        reply("{\"code\":200,\"data\":{\"v01\":1,\"v02\":0}}");
        AdApi.getAdData();
        // isValid turns true once a 200 reply has been taken.
        waitFor(AdApi::isValid);
        assertEquals("/toy3d", sent().getString("path"));
        AdResp taken = AdApi.adResp;
        assertEquals(1, taken.data.v01);

        reply("{\"code\":404,\"msg\":\"no ad switches\"}");
        // A 404 only logs its msg; the earlier reply object stays in place, its code still 200.
        AdApi.getAdData();
        waitFor(() -> logged("jaltalor", "no ad switches"));
        assertSame(taken, AdApi.adResp);
        assertEquals(200, taken.code);

        server.enqueue(new MockResponse().setBody("not a reply"));
        // A body that does not decrypt to JSON logs an exception and also keeps the earlier reply.
        AdApi.getAdData();
        waitFor(() -> logged("jaltalor", "getAdData Exception"));
        assertSame(taken, AdApi.adResp);

        server.shutdown();
        // With the server down, the failed call leaves adResp.code at -1.
        AdApi.getAdData();
        waitFor(() -> AdApi.adResp.code == -1);
    }

    @Test
    public void reportsAreSentOnlyWhereTheirSwitchIsOn() throws Exception {
        // Three rounds. With valid set and v01 on, only the ad report (/idata) goes out. With v02
        // on, only the position report (/iposition) does. With valid false, neither goes out, even
        // with v01 on.
        AdApi.adResp.valid = true;
        AdApi.adResp.data = new AdResp.Data();
        AdApi.adResp.data.v01 = 1;
        AdApi.reportAdState("cp1", AdApi.AD_SHOW);
        AdApi.reportPosState("level", AdApi.POS_AD_SHOW_SUCCEED);
        AdApi.adResp.data.v01 = 0;
        AdApi.adResp.data.v02 = 1;
        AdApi.reportAdState("cp2", AdApi.AD_SHOW);
        AdApi.reportPosState("shop", AdApi.POS_AD_CLICKED);
        AdApi.adResp.valid = false;
        AdApi.adResp.data.v01 = 1;
        AdApi.reportAdState("cp3", AdApi.AD_SHOW);
        AdApi.reportPosState("menu", AdApi.POS_AD_CLOSED);

        Set<String> sent = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            JSONObject body = sent();
            // getString returns null for an absent key, so "adid" marks an ad report and "pname" a
            // position report.
            sent.add(body.getString("path") + " " + body.getString("adid") + body.getString("pname"));
        }
        assertEquals(Set.of("/idata cp1null", "/iposition nullshop"), sent);
        // No third request arrives within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void deviceIdAndCountersAreKept() {
        // The uid parses as a UUID and comes back unchanged on the next call.
        String uid = AdApi.getUID();
        assertNotNull(UUID.fromString(uid));
        assertEquals(uid, AdApi.getUID());

        // Counters start at 0 and count separately per tag.
        assertEquals(0, AdApi.getTagNum("full_video"));
        AdApi.addTagNum("full_video");
        AdApi.addTagNum("full_video");
        assertEquals(2, AdApi.getTagNum("full_video"));
        assertEquals(0, AdApi.getTagNum("other"));

        // The splash state starts at 1 and keeps what is set.
        assertEquals(1, AdApi.getSplashState());
        AdApi.setSplashState(0);
        assertEquals(0, AdApi.getSplashState());
    }
}
