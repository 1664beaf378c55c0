/*
 * Checks ApiClient.buildParams. It starts with the token t and the common platform and version
 * keys, then appends name-value pairs in order, leaving out a pair whose value is empty. A
 * caller's own t replaces the token.
 */
package com.raltania.client.api;

import static org.junit.Assert.assertEquals;

import com.raltania.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void buildParamsTakesWholePairsAfterTokenAndCommonParams() throws Exception {
        String token = AppHost.signIn("13800000002").token;
        ApiClient api = ApiClient.getInstance();
        Map<String, Object> params = api.buildParams("page", 1, "empty", "", "pageSize", 20);
        assertEquals("[t, platform, version, page, pageSize]", new ArrayList<>(params.keySet()).toString());
        assertEquals(token, params.get("t"));
        // An odd number of arguments adds no pair at all, not even a=1, so only the three common
        // keys remain.
        assertEquals(3, api.buildParams("a", 1, "b").size());
        assertEquals("mine", api.buildParams("t", "mine").get("t"));
    }
}
