package com.s1.lib.internal;

import com.kx.jelly.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppContext.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsAnAnswerUntilRemoved() {
        ResponseCache cache = ResponseCache.getInstance();
        assertNull(cache.get("skynet_plugin_game_config"));
        // The last argument is the time to live in seconds; 43200 is 12 hours.
        cache.put("skynet_plugin_game_config", "{\"a\":1}", 43200);
        assertEquals("{\"a\":1}", cache.get("skynet_plugin_game_config"));
        cache.remove("skynet_plugin_game_config");
        assertNull(cache.get("skynet_plugin_game_config"));
    }

    @Test
    public void entryExpiresAfterItsTimeToLive() throws Exception {
        ResponseCache.getInstance().put("SnsShare/tpl_config", "[1]", 1);
        ResponseCache.getInstance().put("payments/multi_charge_point", "[2]", 60);
        // 1.1 s is past the 1 s entry's lifetime but well within the 60 s one.
        Thread.sleep(1100);
        assertNull(ResponseCache.getInstance().get("SnsShare/tpl_config"));
        assertEquals("[2]", ResponseCache.getInstance().get("payments/multi_charge_point"));
    }
}
