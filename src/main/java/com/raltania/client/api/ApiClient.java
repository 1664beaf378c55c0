/*
 * Sends the app's HTTP calls through a single shared Volley queue. Each endpoint method builds its
 * parameters with buildParams, then calls get or post, which prefix the base URL and pass to
 * addRequest. addRequest gives the callback the expected result class and JSON key, logs the full
 * URL and queues an ApiRequest. GET sends the parameters in the query string, while POST sends the
 * bare URL with the map. Every request carries the caller's tag so one caller's pending requests
 * can be cancelled together.
 */
package com.raltania.client.api;

import android.support.annotation.NonNull;

import alnolin.lib.onecode.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.module.Check;
import com.raltania.client.module.CommAction;
import com.raltania.client.module.Device;
import com.raltania.client.module.Expert;
import com.raltania.client.module.Index;
import com.raltania.client.module.Information;
import com.raltania.client.module.InformationCate;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.module.User;
import com.raltania.client.utils.HealthDataManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ApiClient instance;
    /**
     * Null until the first request, which builds it through getRequestQueue.
     */
    private RequestQueue requestQueue;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Synchronized so that simultaneous first calls build only one queue. The queue has a disk
     * cache of 100*1024*1024 = 104,857,600 bytes in the app cache's "volley" folder and 10 network
     * threads, and it is started before being returned.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            Cache cache = new DiskBasedCache(new File(App.getInstance().getCacheDir(), "volley"), 100 * 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network, 10);
            requestQueue.start();
            return requestQueue;
        }
    }

    private <T> Request addRequest(int method, String url, Map<String, Object> requestMap, Object tag, Class classType, String jsonKey, @NonNull ApiCallback<T> apiCallback) {
        // The callback is set up with classType and jsonKey before the request that will report to
        // it is built.
        apiCallback.init(classType, jsonKey);
        // The query string is always built so it can be logged. For POST the request itself still
        // uses the plain url and sends the map separately.
        String queryUrl = StringUtils.buildUrl(url, requestMap);
        apiCallback.logUrl(method == Request.Method.POST ? "Post:" : "Get:", queryUrl);
        ApiRequest request = new ApiRequest(method, method == Request.Method.POST ? url : queryUrl, requestMap, tag, apiCallback);
        // Returns the request object that Volley's add hands back.
        return getRequestQueue().add(request);
    }

    private <T> Request post(String url, Map<String, Object> requestMap, Object tag, Class classType, String jsonKey, @NonNull ApiCallback<T> apiCallback) {
        // Plain string concatenation with no separator added, so paths such as "user/registered"
        // are appended directly to the base URL.
        url = HelpLinks.getBaseUrl() + url;
        return addRequest(Request.Method.POST, url, requestMap, tag, classType, jsonKey, apiCallback);
    }

    private <T> Request get(String url, Map<String, Object> requestMap, Object tag, Class classType, String jsonKey, @NonNull ApiCallback<T> apiCallback) {
        url = HelpLinks.getBaseUrl() + url;
        return addRequest(Request.Method.GET, url, requestMap, tag, classType, jsonKey, apiCallback);
    }

    /**
     * cancel all the requests in the request queue
     */
    public void cancelAllRequests() {
        // If no request has ever been sent, the queue was never built and there is nothing to
        // cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Accepts every request, so all of them are cancelled.
                    return true;
                }
            });
        }
    }

    /**
     * cancel all the requests with the specific tag
     *
     * @param tag
     */
    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            // Volley cancels the queued requests whose tag is this same object.
            requestQueue.cancelAll(tag);
        }
    }

    private String trimLeadingSlashes(String serverUrl) {
        StringBuffer s = new StringBuffer(serverUrl);
        // Removes every leading slash one at a time, so "//a/b" becomes "a/b".
        while (s.charAt(0) == '/') {
            s.deleteCharAt(0);
        }
        return s.toString();

    }

    /**
     * 参数：t	String	登陆token
     * 其余参数按键值对成对传入
     */
    public Map<String, Object> buildParams(Object... objects) {
        // Insertion order is kept: the token first, then the common parameters, then the caller's
        // pairs in argument order.
        Map<String, Object> params = new LinkedHashMap<>();
        // 公共参数
        if (App.getInstance().isLogin()) {
            // The login token is added under "t" only when a user is logged in.
            params.put("t", App.getInstance().getCurrentUser().token);
        }
        // Common parameters are added after the token, so a common key named "t" would replace it.
        params.putAll(HelpLinks.getCommonParams());

        // Pairs are read only when the argument count is even and at least two. With three
        // arguments, for example, none of the pairs are added, and no arguments at all yields only
        // the token and common parameters.
        if (objects != null && objects.length > 1 && objects.length % 2 == 0) {
            for (int i = 0; i < objects.length; i = i + 2) {
                // A null key becomes an empty string and then fails the check below.
                String key = objects[i] != null ? objects[i].toString() : "";
                Object value = objects[i + 1];
                // A pair is kept only if both key and value pass StringUtils.isNotEmpty, so
                // buildParams("mobile", "") adds no "mobile" entry. A later pair with the same key
                // overwrites the earlier one.
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * 检查手机号是否注册
     * 参数：mobile	String	手机号
     */
    public void checkMobileRegistered(String mobile, Object tag, ApiCallback<Boolean> apiCallback) {
        // The result is read from the "data" key and parsed as Boolean.
        post("user/registered", buildParams("mobile", mobile), tag, Boolean.class, "data", apiCallback);
    }

    /**
     * 获取登陆验证码
     */
    public void getLoginVcode(String mobile, Object tag, ApiCallback<Boolean> apiCallback) {
        // Passes an empty jsonKey, unlike checkMobileRegistered, which reads "data".
        post("vcode/login", buildParams("mobile", mobile), tag, Boolean.class, "", apiCallback);
    }

    /**
     * 快速登陆
     * 参数名	类型	描述
     * mobile	string	用户手机号
     * vcode	string	验证码
     */
    public void loginByMobile(String mobile, String vcode, Object tag, ApiCallback<User> apiCallback) {
        // Sends both mobile and vcode and parses the "data" value as a User.
        post("user/auth/mobile", buildParams("mobile", mobile, "vcode", vcode), tag, User.class, "data", apiCallback);
    }


    /**
     * 获取注册验证码
     */
    public void getRegisterVcode(String mobile, Object tag, ApiCallback<Boolean> apiCallback) {
        post("vcode/register", buildParams("mobile", mobile), tag, Boolean.class, "", apiCallback);
    }

    /**
     * 验证验证码
     * mobile	string	注册手机号
     * vcode	string	验证串
     */
    public void checkRegisterVcode(String mobile, String vcode, Object tag, ApiCallback<Boolean> apiCallback) {
        post("vcode/check/register", buildParams("mobile", mobile, "vcode", vcode), tag, Boolean.class, "data", apiCallback);
    }

    /**
     * 第三方登陆
     * type	int	第三方平台类型
     * openid	string	第三方open_id
     */
    public void loginByThird(int type, String openId, Object tag, ApiCallback<User> apiCallback) {
        // The int type is stored in the map as an Integer value.
        post("user/auth/third", buildParams("type", type, "openid", openId), tag, User.class, "data", apiCallback);
    }

    /**
     * 用户注册
     * type	int	第三方登陆类型
     * openId	String	openId
     * mobile	String	登陆手机号
     * vcode	String	验证码
     * name	String	姓名
     * stature	String	身高
     * weight	String	体重
     * pregnancy	int	孕周
     * birthday	String	生日
     * menstrual	String	末次月经
     * period	String	行经期
     * headUrl	String	用户头像图标链接
     */

    public void registerByMobile(int type, String openId, String mobile, String vcode, String name, String stature,
                  String weight, int pregnancy, String birthday, String menstrual, String period,
                  String headUrl, Object tag, ApiCallback<User> apiCallback) {
        // Thirteen pairs give 26 arguments, which passes the even-count check. Fields that fail
        // the emptiness check are left out of the request.
        post("user/register/mobile", buildParams("type", type, "openId", openId, "mobile", mobile,
                "vcode", vcode, "name", name, "stature", stature, "weight", weight, "pregnancy", pregnancy,
                "birthday", birthday, "menstrual", menstrual, "period", period, "headUrl", headUrl), tag, User.class, "data",
                apiCallback);
    }

    /**
     * 保存TestData
     */
    public void saveTestData(TestData testData, Object tag, ApiCallback<TestData> apiCallback) {
        // The endpoint comes from the record's saveType, and "/post" is appended below. The
        // parameters come from initParams, not from buildParams.
        String api = testData != null ? TestData.getAPI(testData.saveType) : "";
        // If testData is null, the endpoint is empty, or initParams yields nothing, no request is
        // queued and the callback is never called.
        if (StringUtils.isNotEmpty(api) && testData != null) {
            Map<String, Object> map = testData.initParams();
            if (map != null && map.size() > 0) {
                post(api + "/post", map, tag, TestData.class, "data", apiCallback);
            }
        }
    }

    /**
     * 同步数据
     */
    public void pushTestData(int type, List<TestData> testDataList, Object tag, ApiCallback<List<TestData>> apiCallback) {
        // A null or empty list is sent as the literal "[]". Otherwise the list is serialized with
        // fastjson.
        String json = "[]";
        if (testDataList != null && testDataList.size() > 0) {
            json = JSON.toJSONString(testDataList);
        }
        // The whole list travels as one JSON string under the "data" parameter.
        post(TestData.getAPI(type) + "/push", buildParams("data", json), tag, TestData.class, "data", apiCallback);
    }

    /**
     * 数据加载分页
     * pageSize	int	每页展示个数
     * page	int	加载页数
     */
    public void getTestDataList(int type, int page, int pageSize, Object tag, ApiCallback<List<TestData>> apiCallback) {
        get(TestData.getAPI(type) + "/list", buildParams("page", page, "pageSize", pageSize), tag, TestData.class, "data", apiCallback);
    }

    /**
     * 数据加载统计
     * begin	String	开始时间
     * end	String	结束时间
     */
    public void getTestDataStatistics(int type, String begin, String end, Object tag, ApiCallback<List<TestData>> apiCallback) {
        get(TestData.getAPI(type) + "/statistics", buildParams("begin", begin, "end", end), tag, TestData.class, "data", apiCallback);
    }

    /**
     * 从服务器拿取数据
     */
    public void pullTestData(int type, String begin, String end, Object tag, ApiCallback<List<TestData>> apiCallback) {
        get(TestData.getAPI(type) + "/pull", buildParams("begin", begin, "end", end), tag, TestData.class, "data", apiCallback);
    }

    /**
     * 拉取最新数据保存
     */
    public void getLastProfileData(Object tag, ApiCallback<JSONObject> apiCallback) {
        get("profile/last", buildParams(), tag, JSONObject.class, "data", apiCallback == null ?
                new ApiCallback<JSONObject>() {
                    // This callback is used only when the caller passes null. It caches the newest
                    // record of each of four types.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // Each section is read from the JSON text under its key. A missing key or
                        // a parse failure leaves temp null, and saveTestData is still called for
                        // that type with null.
                        TestData temp = null;
                        if (jsonObject != null && jsonObject.get("BodyWeight") != null) {
                            try {
                                temp = JSON.parseObject(jsonObject.getString("BodyWeight"), TestData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HealthDataManager.saveTestData(temp, TestData.ST_WEIGHT_FAT);

                        // temp is reset before each type so that a failed parse cannot store the
                        // previous type's record.
                        temp = null;
                        if (jsonObject != null && jsonObject.get("Step") != null) {
                            try {
                                temp = JSON.parseObject(jsonObject.getString("Step"), TestData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HealthDataManager.saveTestData(temp, TestData.ST_STEP);

                        temp = null;
                        if (jsonObject != null && jsonObject.get("BloodPressures") != null) {
                            try {
                                temp = JSON.parseObject(jsonObject.getString("BloodPressures"), TestData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HealthDataManager.saveTestData(temp, TestData.ST_HEART_BLOOD);

                        temp = null;
                        if (jsonObject != null && jsonObject.get("BloodSugar") != null) {
                            try {
                                temp = JSON.parseObject(jsonObject.getString("BloodSugar"), TestData.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HealthDataManager.saveTestData(temp, TestData.ST_BLOOD_SUGAR);

                    }

                    // Network errors are ignored and the parent method is not called.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    // Business errors are ignored in the same way.
                    @Override
                    public void onErrorBusiness() {

                    }
                } : apiCallback);
    }

    /**
     * 获取IM token
     */
    public void getImToken(Object tag, ApiCallback<String> apiCallback) {
        get("im/token", buildParams(), tag, String.class, "data", apiCallback);
    }

    /**
     * 更新用户某一属性
     *
     * @param key         key
     * @param value       value
     * @param tag         Tag
     * @param apiCallback ApiCallback
     */
    public void updateProfileField(String key, String value, Object tag, ApiCallback<Boolean> apiCallback) {
        // The caller's key becomes the parameter name. An empty value means the field is not sent
        // at all, though the request is still posted.
        post("profile/update", buildParams(key, value), tag, Boolean.class, "", apiCallback);
    }

    /**
     * 更新用户资料，参数按键值对成对传入
     */
    public void updateProfile(Object tag, ApiCallback<User> apiCallback, Object... objects) {
        // The varargs array is passed straight on, so the same even-count and emptiness rules
        // apply.
        post("profile/update", buildParams(objects), tag, User.class, "data", apiCallback);
    }

    /**
     * 用户信息接口
     * uid string 用户uid
     */
    public void getProfile(String uid, Object tag, ApiCallback<User> apiCallback) {
        get("profile/get", buildParams("uid", uid), tag, User.class, "data", apiCallback);
    }

    /**
     * 获取分类标签
     */
    public void getInformationCates(Object tag, ApiCallback<List<InformationCate>> apiCallback) {
        get("information/catelist", buildParams(), tag, InformationCate.class, "data", apiCallback);
    }

    /**
     * 获取资讯列表
     * cateId	string	分类id
     */
    public void getInformationList(String cateId, int page, int pageSize, Object tag, ApiCallback<List<Information>> apiCallback) {
        get("information/list", buildParams("cateId", cateId, "page", page, "pageSize", pageSize), tag, Information.class, "data", apiCallback);
    }

    /**
     * 获取专家列表
     */
    public void getExpertList(Object tag, ApiCallback<List<Expert>> apiCallback) {
        get("advice/list", buildParams(), tag, Expert.class, "data", apiCallback);
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(int page, int pageSize, Object tag, ApiCallback<List<CommAction>> apiCallback) {
        get("message/list", buildParams("page", page, "pageSize", pageSize), tag, CommAction.class, "data", apiCallback);
    }

    /**
     * 阅读信息接口
     * id	string	消息id
     */
    public void readMessage(String id, Object tag, ApiCallback<Boolean> apiCallback) {
        // Posts the message id and reads no result key.
        post("message/read", buildParams("id", id), tag, Boolean.class, "", apiCallback);
    }

    /**
     * 获取消息数量
     */

    public void getMessageCount(Object tag, ApiCallback<Integer> apiCallback) {
        get("message/count", buildParams(), tag, Integer.class, "data", apiCallback);
    }

    /**
     * 获取签名
     */
    public void getOssSign(Object tag, ApiCallback<JSONObject> apiCallback) {
        get("oss/sign", buildParams(), tag, JSONObject.class, "data", apiCallback);
    }

    /**
     * 获取体检列表
     */
    public void getCheckList(Object tag, ApiCallback<List<Check>> apiCallback) {
        get("examination/list", buildParams(), tag, Check.class, "data", apiCallback);
    }

    /**
     * 获取体检项目详情
     */
    public void getCheck(String examinationId, Object tag, ApiCallback<Check> apiCallback) {
        get("examination/get", buildParams("examinationId", examinationId), tag, Check.class, "data", apiCallback);
    }

    /**
     * 设置提醒时间
     */
    public void setCheckAlarmTime(String examinationId, long alarmTime, Object tag, ApiCallback<Check> apiCallback) {
        // Uses the same endpoint as setCheckDate; only the second parameter name differs.
        post("examination/set", buildParams("examinationId", examinationId, "alarmTime", alarmTime), tag, Check.class, "data", apiCallback);
    }

    /**
     * 设置体检时间
     */
    public void setCheckDate(String examinationId, long examinationDate, Object tag, ApiCallback<Check> apiCallback) {
        // The date is sent as a long under "examinationDate".
        post("examination/set", buildParams("examinationId", examinationId, "examinationDate", examinationDate), tag, Check.class, "data", apiCallback);
    }

    /**
     * 获取目标范围
     */
    public void getRange(Object tag, ApiCallback<RangeAll> apiCallback) {
        get("range/get", buildParams(), tag, RangeAll.class, "data", apiCallback);
    }

    /**
     * 获取首页信息
     */

    public void getIndex(Object tag, ApiCallback<Index> apiCallback) {
        get("index", buildParams(), tag, Index.class, "data", apiCallback);
    }

    /**
     * 添加设备
     */
    public void addDevice(Device device, Object tag, ApiCallback<Device> apiCallback) {
        // A null device passes null as the type value, which then goes through buildParams'
        // emptiness check.
        post("device/post", buildParams("type", device != null ? device.deviceType : null), tag, Device.class, "data", apiCallback);
    }

    /**
     * 提交血压设备编码
     */
    public void bindBloodPressureDevice(String code, Object tag, ApiCallback<Device> apiCallback) {
        // The device code is sent under the parameter name "code".
        post("device/bloodpressure", buildParams("code", code), tag, Device.class, "data", apiCallback);
    }

    /**
     * 获取设备信息
     * @param tag  Tag
     * @param apiCallback T Callback
     */
    public void getBloodPressureDevice(Object tag, ApiCallback<Device> apiCallback) {
        get("device/bloodpressure/get", buildParams(), tag, Device.class, "data", apiCallback);
    }
}
