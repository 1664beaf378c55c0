/*
 * A Volley request that carries a parameter map and one ApiCallback, which serves as the error
 * listener passed to super and also receives the decoded bodies. Volley calls getParams for the
 * body of a POST and parseNetworkResponse on its worker thread, then deliverResponse with the
 * decoded text. The callback then runs the code check and the parsing itself.
 */
package com.raltania.client.api;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One API call: GET with the parameters already in the URL, or POST with them as a form body.
 * The answer text goes to the callback's onResponse, failures to its onErrorResponse.
 */
public class ApiRequest extends Request<String> {
    private Map<String, Object> params;
    private ApiCallback<?> callback;

    public ApiRequest(int method, String url, Map<String, Object> params, Object tag, ApiCallback<?> callback) {
        super(method, url, callback);
        this.params = params;
        this.callback = callback;
        setTag(tag);
        // GET answers are cached by URL, as Volley does; a POST is never answered from the cache.
        setShouldCache(method == Method.GET);
        // getCacheKey is built from the URL and method given to super, so this line must come
        // after the super call.
        callback.cacheKey = method == Method.GET ? getCacheKey() : null;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is sent in its String.valueOf form, so a null value is sent as the
                // text "null".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Only successful answers are cached, so onCache gets the last good one.
            boolean success = JSON.parseObject(json).getIntValue("code") == 0;
            // A null cache entry tells Volley not to store this answer, while the answer is still
            // delivered.
            return Response.success(json, success ? HttpHeaderParser.parseCacheHeaders(response) : null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        callback.onResponse(response);
    }
}
