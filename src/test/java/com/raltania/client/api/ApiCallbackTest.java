/*
 * Feeds raw JSON answers and Volley errors straight into ApiCallback and ApiRequest, using a
 * Recorder subclass that logs the order of callback calls and keeps the last value. init takes the
 * class to parse and the JSON key that holds it. onResponse handles answers and deliverError
 * handles network failures. The last two tests show that a network error is reported and then
 * followed by onCache. onCache gets null when no entry exists, and the last code-0 answer for the
 * same GET otherwise.
 */
package com.raltania.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltania.client.module.TestData;
import com.raltania.client.module.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * How an answer {"code":..,"msg":..,"data":..} reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /** Records what each callback method received. */
    private static class Recorder<T> extends ApiCallback<T> {
        /**
         * Callback names in call order, so a test can assert both which callbacks ran and that no
         * others did.
         */
        List<String> calls = new ArrayList<>();
        T value;

        @Override
        public void onSuccess(T t) {
            super.onSuccess(t);
            calls.add("success");
            value = t;
        }

        @Override
        public void onCache(T t) {
            super.onCache(t);
            calls.add("cache");
            value = t;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // This is recorded before super runs, so "network" comes ahead of any "cache" that the
            // base class delivers within the same call.
            calls.add("network");
            super.onErrorResponse(error);
        }

        @Override
        public void onErrorBusiness() {
            super.onErrorBusiness();
            calls.add("business");
        }
    }

    @Test
    public void dataObjectIsParsedIntoTheClass() {
        Recorder<User> callback = new Recorder<>();
        callback.init(User.class, "data");
        // Code 0 is success, and the object under "data" is mapped onto User's fields, with
        // stature read as the number 165.
        callback.onResponse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"u1\",\"name\":\"Ann\",\"stature\":165}}");
        assertEquals("[success]", callback.calls.toString());
        assertEquals("u1", callback.value.id);
        assertEquals(165, callback.value.stature);
    }

    @Test
    public void dataArrayIsParsedIntoAListOfTheElementClass() {
        Recorder<List<TestData>> callback = new Recorder<>();
        // Given the element class and an array under the key, the callback delivers a List of that
        // class, here two readings.
        callback.init(TestData.class, "data");
        callback.onResponse("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"saveType\":4,\"value\":5.6},{\"saveType\":4,\"value\":7.1}]}");
        assertEquals(2, callback.value.size());
        // The float is compared with a tolerance because 7.1 has no exact binary value.
        assertEquals(7.1f, callback.value.get(1).value, 0.001f);
    }

    @Test
    public void emptyJsonKeyMakesSuccessItselfTrue() {
        Recorder<Boolean> callback = new Recorder<>();
        // With an empty key nothing is read from the body, and a code-0 answer delivers TRUE as
        // the result.
        callback.init(Boolean.class, "");
        callback.onResponse("{\"code\":0,\"msg\":\"ok\"}");
        assertEquals(Boolean.TRUE, callback.value);
    }

    @Test
    public void nonZeroCodeShowsMsgAndIsABusinessError() {
        Recorder<User> callback = new Recorder<>();
        callback.init(User.class, "data");
        // A non-zero code skips onSuccess: only onErrorBusiness runs, and msg becomes the toast
        // text.
        callback.onResponse("{\"code\":1001,\"msg\":\"验证码错误\"}");
        assertEquals("[business]", callback.calls.toString());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorToastsAndServesNoCacheWithoutAnEarlierAnswer() {
        Recorder<User> callback = new Recorder<>();
        callback.init(User.class, "data");
        // Port 1 on localhost takes no connection. The error is delivered by hand, so no request
        // is ever sent.
        new ApiRequest(Request.Method.GET, "http://127.0.0.1:1/profile/none", null, this, callback)
                .deliverError(new NoConnectionError());
        assertEquals("[network, cache]", callback.calls.toString());
        // Nothing is cached for this URL, so onCache still runs but receives null.
        assertNull(callback.value);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void networkErrorServesTheLastSuccessfulAnswerOfTheSameGet() {
        Recorder<User> callback = new Recorder<>();
        callback.init(User.class, "data");
        ApiRequest request = new ApiRequest(Request.Method.GET, "http://127.0.0.1:1/profile/get?uid=u2", null, this, callback);
        // parseNetworkResponse turns the bytes into a Response and, for a code-0 body, attaches a
        // cache entry.
        Response<String> ok = request.parseNetworkResponse(new NetworkResponse(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"u2\"}}".getBytes(StandardCharsets.UTF_8)));
        Response<String> refused = request.parseNetworkResponse(new NetworkResponse(
                "{\"code\":401,\"msg\":\"请登录\"}".getBytes(StandardCharsets.UTF_8)));
        // Only the successful answer may be kept for later.
        assertNull(refused.cacheEntry);
        Cache cache = ApiClient.getInstance().getRequestQueue().getCache();
        // initialize prepares Volley's cache for use before the entry is put into it.
        cache.initialize();
        // The entry is stored under the request's own cache key, which is where the fallback after
        // an error finds it.
        cache.put(request.getCacheKey(), ok.cacheEntry);

        request.deliverError(new NoConnectionError());
        assertEquals("[network, cache]", callback.calls.toString());
        // The cached body parses as it did online, giving id u2.
        assertEquals("u2", callback.value.id);
    }
}
