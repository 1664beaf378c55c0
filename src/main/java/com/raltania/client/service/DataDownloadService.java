/*
 * Downloads four kinds of test data from the server one after another, in the order
 * TestData.ST_STEP, ST_WEIGHT_FAT, ST_HEART_BLOOD, ST_BLOOD_SUGAR, and stores each list locally
 * through HealthDataManager. Each request's callback starts the next request whether it succeeded
 * or failed, so a failed type is skipped rather than ending the chain. The last callback stops the
 * service, and every request is tagged with the service so that a new start can cancel the old
 * chain.
 */
package com.raltania.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.raltania.client.App;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;

import java.util.List;

public class DataDownloadService extends Service {
    /**
     * Only page 1 is requested for each type, with this page size, and no further pages are
     * requested.
     */
    private final static int PAGE_SIZE = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so the service can only be driven through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called with the same object that is passed to every getTestDataList call below, before a
        // new chain starts, so a repeated start does not leave an older chain running beside the
        // new one.
        ApiClient.getInstance().cancelRequests(this);
        // When not logged in, nothing is requested and the service stops at once.
        if (App.getInstance().isLogin()) {
            downloadType1();
        } else {
            stopSelf();
        }
        // Returns the default start mode of Service rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadType1() {
        ApiClient.getInstance().getTestDataList(TestData.ST_STEP, 1, PAGE_SIZE, this, new ApiCallback() {
            @Override
            public void onSuccess(Object responseData) {
                // Unchecked cast: the response for this request is taken to be a List<TestData>;
                // any other type would throw ClassCastException here.
                onDownloaded((List<TestData>) responseData);
            }

            public void onDownloaded(List<TestData> responseData) {
                // The save only starts here and is not awaited, so the next type's request can
                // overlap with writing this one.
                HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_STEP);
                downloadType2();
            }

            @Override
            public void onErrorBusiness() {
                // A business error or a network error both continue with the next type, so data of
                // the later types is still fetched.
                downloadType2();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                downloadType2();
            }
        });
    }

    private void downloadType2() {
        ApiClient.getInstance().getTestDataList(TestData.ST_WEIGHT_FAT, 1, PAGE_SIZE, this, new ApiCallback() {
            @Override
            public void onSuccess(Object responseData) {
                onDownloaded((List<TestData>) responseData);
            }

            public void onDownloaded(List<TestData> responseData) {
                HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_WEIGHT_FAT);
                downloadType3();
            }

            @Override
            public void onErrorBusiness() {
                downloadType3();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                downloadType3();
            }
        });
    }

    private void downloadType3() {
        ApiClient.getInstance().getTestDataList(TestData.ST_HEART_BLOOD, 1, PAGE_SIZE, this, new ApiCallback() {
            @Override
            public void onSuccess(Object responseData) {
                onDownloaded((List<TestData>) responseData);
            }

            public void onDownloaded(List<TestData> responseData) {
                HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_HEART_BLOOD);
                downloadType4();
            }

            @Override
            public void onErrorBusiness() {
                downloadType4();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                downloadType4();
            }
        });
    }

    private void downloadType4() {
        ApiClient.getInstance().getTestDataList(TestData.ST_BLOOD_SUGAR, 1, PAGE_SIZE, this, new ApiCallback() {
            @Override
            public void onSuccess(Object responseData) {
                onDownloaded((List<TestData>) responseData);
            }

            public void onDownloaded(List<TestData> responseData) {
                HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_BLOOD_SUGAR);
                // finishDownload is reached only from the last link's three callbacks, so the
                // service stops once all four requests have completed or failed.
                finishDownload();
            }

            @Override
            public void onErrorBusiness() {
                finishDownload();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                finishDownload();
            }
        });
    }

    private void finishDownload() {
        // stopSelf() without a start id stops the service no matter how many start requests it has
        // received.
        stopSelf();
    }
}
