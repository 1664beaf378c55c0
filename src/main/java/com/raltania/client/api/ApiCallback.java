/*
 * Base listener for one API request, subclassed per call with the result type T. The request hands
 * the body to onResponse, which reads code, parses data according to init's settings and
 * dispatches to onSuccess, onErrorBusiness or onErrorResponse. A network or parse failure falls
 * back to onCache with the stored answer, read through the shared request queue. init must be
 * called before the answer arrives, and ApiRequest's constructor fills cacheKey.
 */
package com.raltania.client.api;

import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.raltania.client.App;

/**
 * Receives one request's answer. The server answers {"code":0,"msg":"...","data":...}: code 0
 * hands the value under jsonKey to onSuccess, any other code shows msg and calls
 * onErrorBusiness, and a failed request calls onErrorResponse. The base methods close the
 * loading dialog, so overrides call super first.
 */
public class ApiCallback<T> implements Response.Listener<String>, Response.ErrorListener {
    /**
     * A raw Class, so the one field can serve as the object class or as the element class of a
     * list.
     */
    private Class classType;
    private String jsonKey;
    /**
     * Read only by onErrorBusiness, and set just before it is called.
     */
    private String msg;
    /**
     * Volley cache key of a GET request, set by ApiRequest; null for POST.
     */
    String cacheKey;

    /**
     * classType is the element class when data is a JSON array. An empty jsonKey means the
     * answer carries no data: success itself is the Boolean true.
     */
    public void init(Class classType, String jsonKey) {
        this.classType = classType;
        this.jsonKey = jsonKey;
    }

    public void logUrl(String method, String url) {
        LogUtils.logInfo(method + url);
    }

    @Override
    public void onResponse(String response) {
        JSONObject json = JSON.parseObject(response);
        // getIntValue reads a missing code as 0, so such an answer counts as success.
        if (json.getIntValue("code") != 0) {
            msg = json.getString("msg");
            onErrorBusiness();
            return;
        }
        T data;
        try {
            data = parseData(json);
        } catch (Exception e) {
            // A data mismatch is reported like a network failure, so it also ends in onCache.
            onErrorResponse(new ParseError(e));
            return;
        }
        onSuccess(data);
    }

    @SuppressWarnings("unchecked")
    private T parseData(JSONObject json) {
        if (StringUtils.isEmpty(jsonKey)) {
            return (T) Boolean.TRUE;
        }
        Object data = json.get(jsonKey);
        if (data instanceof JSONArray) {
            // For example, init(Item.class, "data") gives T as a List of Item when data is an
            // array, and a single Item when it is an object.
            return (T) ((JSONArray) data).toJavaList(classType);
        }
        return (T) json.getObject(jsonKey, classType);
    }

    public void onSuccess(T t) {
        UiUtils.getInstance().dismissLoading();
    }

    /**
     * After a failed GET: the last successful answer to the same URL, or null when there is none.
     */
    public void onCache(T t) {
        UiUtils.getInstance().dismissLoading();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        UiUtils.getInstance().dismissLoading();
        LogUtils.logWarn("ApiCallback: " + error);
        UiUtils.getInstance().showToast(App.getContext(), "网络连接失败，请稍后重试");
        onCache(readCache());
    }

    public void onErrorBusiness() {
        UiUtils.getInstance().dismissLoading();
        if (StringUtils.isNotEmpty(msg)) {
            UiUtils.getInstance().showToast(App.getContext(), msg);
        }
    }

    /**
     * ApiRequest keeps only successful answers in Volley's cache.
     */
    private T readCache() {
        // A POST has no key, so it always gets null here.
        Cache.Entry entry = cacheKey != null ? ApiClient.getInstance().getRequestQueue().getCache().get(cacheKey) : null;
        if (entry == null) {
            return null;
        }
        try {
            // The stored body is decoded the same way as a fresh one and parsed with the current
            // jsonKey; a parse failure yields null.
            return parseData(JSON.parseObject(new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, "UTF-8"))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
