/*
 * Stand-in for the WeChat pay SDK, not the real library (billing): there is no WeChat app here
 * and nothing is paid. registerApp answers false and sendReq sends nothing and answers false;
 * no paid result is ever reported.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPIFactory", "pay request not sent: " + (req != null ? req.prepayId : null));
                return false;
            }
        };
    }
}
