/*
 * Uploads files to an object storage bucket through the Alibaba OSS SDK, using temporary
 * credentials fetched from the app's own server. One lazily created instance holds a single OSS
 * client, configured once with timeouts, concurrency and retry limits and with a credential
 * provider that asks the server's oss/sign endpoint for a token. uploadFile stores a file under a
 * key built from the user id and file name, and reports either the object's URL under BUCKET_URL
 * or an empty string to its listener.
 */
package com.raltania.client.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.module.User;

import alnolin.lib.onecode.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSUtil {
    public interface OnUploadFileOSS {
        void onUploaded(String fileUrl);
    }

    /**
     * Each setting can be replaced by a system property read once when the class loads; by default
     * the bucket URL is the base URL followed directly by the bucket name.
     */
    public static final String OSS_ENDPOINT = System.getProperty("raltania.oss.endpoint", HelpLinks.getBaseUrl());
    public static final String BUCKET_NAME = System.getProperty("raltania.oss.bucket", "files");
    public static final String BUCKET_URL = System.getProperty("raltania.oss.url", HelpLinks.getBaseUrl() + BUCKET_NAME);

    private static OSSUtil instance;

    public static OSSUtil getInstance() {
        if (instance == null) {
            instance = new OSSUtil();
        }
        return instance;
    }

    private OSS ossClient;

    /**
     * Building the client here means later getOssClient calls only return the field.
     */
    public OSSUtil() {
        getOssClient();
    }

    /**
     * Builds the client on first use and returns the same object afterwards.
     */
    public OSS getOssClient() {
        if (ossClient == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            conf.setIpWithHeader(java.net.URI.create(OSS_ENDPOINT).getAuthority()); // Host header the SDK sends to an IP endpoint

            // The SDK asks this provider for credentials; each call makes a blocking request
            // through a new OkHttpClient, passing the current user's token, or an empty one when
            // no user is signed in. A network error, a status outside 200 to 299, an empty body or
            // malformed JSON all yield null instead of a token.
            OSSFederationCredentialProvider cp = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    User user = App.getInstance().getCurrentUser();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(HelpLinks.getBaseUrl() + "oss/sign?t=" + (user != null ? user.token : "")).build();
                    Response response;
                    String body = "";
                    try {
                        response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }
                        body = response.body().string();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    if (StringUtils.isNotEmpty(body)) {
                        try {
                            // The body must hold a "data" object with these four string fields; a
                            // missing "data" leaves jsonObject null, and the resulting exception
                            // is caught below.
                            JSONObject jsonObject = JSON.parseObject(body).getJSONObject("data");
                            String accessKeyId = jsonObject.getString("accessKeyId");
                            String accessKeySecret = jsonObject.getString("accessKeySecret");
                            String securityToken = jsonObject.getString("securityToken");
                            String expiration = jsonObject.getString("expiration");

                            return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return null;
                }
            };

            ossClient = new OSSClient(App.getInstance(), OSS_ENDPOINT, cp, conf);
        }
        return ossClient;
    }

    public OSSAsyncTask uploadFile(File file, OnUploadFileOSS uploadFileOSS) {
        // Each upload keeps its own listener, so a later call does not take the callbacks of an
        // upload still pending.
        final OnUploadFileOSS uploadListener = uploadFileOSS;

        // Stays null when the file is missing, so callers must check the returned task before
        // cancelling or waiting on it.
        OSSAsyncTask<PutObjectResult> task = null;
        if (file != null && file.exists()) {
            // User 42 uploading photo.jpg gives the key yba/42_photo.jpg, so the same file name
            // from the same user always maps to the same key.
            String objKey = String.format("yba/%s_%s", App.getInstance().getUid(), file.getName());
            PutObjectRequest putRequest = new PutObjectRequest(BUCKET_NAME, objKey, file.getAbsolutePath());
            OSS oss = getOssClient();
            task = oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (uploadListener != null) {
                        // The result is BUCKET_URL, a slash and the key, for example
                        // BUCKET_URL/yba/42_photo.jpg.
                        uploadListener.onUploaded(BUCKET_URL + "/" + request.getObjectKey());
                    }
                }

                // Either exception may be null; they are only printed, and the listener receives
                // an empty string, the same signal as for a missing file.
                public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }

                    if (serviceException != null) {
                        serviceException.printStackTrace();
                    }

                    if (uploadListener != null) {
                        uploadListener.onUploaded("");
                    }
                }
            });
        } else {
            if (uploadListener != null) {
                uploadListener.onUploaded("");
            }
        }

        return task;
    }
}
