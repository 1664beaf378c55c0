/*
 * Sends locally stored test data to the server, one type at a time in the order TestData.ST_STEP,
 * ST_WEIGHT_FAT, ST_HEART_BLOOD, ST_BLOOD_SUGAR. Each step reads the local list for its type. A
 * null or empty list skips the request, and otherwise the whole list is pushed in one call. On
 * success the local rows of that type are replaced by the list the server returns. On either kind
 * of error the local rows stay as they are. Every outcome continues with the next type, and the
 * final step stops the service.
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

public class DataUploadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is used only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called with the same object passed to each pushTestData call, before a new chain starts,
        // so a repeated start does not run two chains at once.
        ApiClient.getInstance().cancelRequests(this);
        // When not logged in, no upload chain is started.
        if (App.getInstance().isLogin()) {
            uploadType1();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void uploadType1() {
        // A null list and an empty list are treated alike: no request is made and the chain moves
        // straight to the next type.
        List<TestData> localList = HealthDataManager.getTestDataListByType(TestData.ST_STEP);
        if(localList != null && localList.size() > 0) {
            // The whole local list for the type goes in a single request, tagged with the service
            // so that onStartCommand can cancel it.
            ApiClient.getInstance().pushTestData(TestData.ST_STEP, localList, this, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {
                    // Unchecked cast: the server's reply is taken to be the updated List<TestData>
                    // for this type.
                    onUploaded((List<TestData>) responseData);
                }

                public void onUploaded(List<TestData> responseData) {
                    // The delete is issued before the save is started, so the local rows of this
                    // type end up as the list the server returned rather than both copies side by
                    // side.
                    HealthDataManager.deleteTestDataByType(TestData.ST_STEP);
                    HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_STEP);
                    uploadType2();
                }

                @Override
                public void onErrorBusiness() {
                    // On failure nothing is deleted, so a later start reads the same local rows
                    // and pushes them again.
                    uploadType2();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    uploadType2();
                }
            });
        } else {
            // Nothing local for this type, so the chain continues without a request.
            uploadType2();
        }
    }

    private void uploadType2() {
        List<TestData> localList = HealthDataManager.getTestDataListByType(TestData.ST_WEIGHT_FAT);
        if(localList != null && localList.size() > 0) {
            ApiClient.getInstance().pushTestData(TestData.ST_WEIGHT_FAT, localList, this, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {
                    onUploaded((List<TestData>) responseData);
                }

                public void onUploaded(List<TestData> responseData) {
                    HealthDataManager.deleteTestDataByType(TestData.ST_WEIGHT_FAT);
                    HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_WEIGHT_FAT);
                    uploadType3();
                }

                @Override
                public void onErrorBusiness() {
                    uploadType3();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    uploadType3();
                }
            });
        } else {
            uploadType3();
        }
    }

    private void uploadType3() {
        List<TestData> localList = HealthDataManager.getTestDataListByType(TestData.ST_HEART_BLOOD);
        if(localList != null && localList.size() > 0) {
            ApiClient.getInstance().pushTestData(TestData.ST_HEART_BLOOD, localList, this, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {
                    onUploaded((List<TestData>) responseData);
                }

                public void onUploaded(List<TestData> responseData) {
                    HealthDataManager.deleteTestDataByType(TestData.ST_HEART_BLOOD);
                    HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_HEART_BLOOD);
                    uploadType4();
                }

                @Override
                public void onErrorBusiness() {
                    uploadType4();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    uploadType4();
                }
            });
        } else {
            uploadType4();
        }
    }

    private void uploadType4() {
        List<TestData> localList = HealthDataManager.getTestDataListByType(TestData.ST_BLOOD_SUGAR);
        if(localList != null && localList.size() > 0) {
            ApiClient.getInstance().pushTestData(TestData.ST_BLOOD_SUGAR, localList, this, new ApiCallback() {
                @Override
                public void onSuccess(Object responseData) {
                    onUploaded((List<TestData>) responseData);
                }

                public void onUploaded(List<TestData> responseData) {
                    HealthDataManager.deleteTestDataByType(TestData.ST_BLOOD_SUGAR);
                    HealthDataManager.saveTestDataListAsync(responseData, TestData.ST_BLOOD_SUGAR);
                    // All three callbacks of the last type and its empty-list branch lead to
                    // finishUpload, so the service stops once the chain ends.
                    finishUpload();
                }

                @Override
                public void onErrorBusiness() {
                    finishUpload();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    finishUpload();
                }
            });
        } else {
            finishUpload();
        }
    }

    private void finishUpload() {
        // stopSelf() without a start id stops the service regardless of how many start requests it
        // received.
        stopSelf();
    }
}
