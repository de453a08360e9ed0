/*
 * Requests new-energy specification data for a device model from a remote HTTP endpoint and passes
 * the parsed result to one registered listener. Callers get the shared instance, register a
 * SpecCallback with setCallback, then call fetchEnergySpecification. xUtils delivers the response
 * asynchronously; it is resolved into a GetEnergySpecificationBO and routed to onSpecReceived or
 * onFailed. The callback field is the only state shared between requests, so registering another
 * listener also redirects any response still in flight.
 */
package com.hikvision.automobile.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.model.httpbo.GetEnergySpecificationBO;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新能源参数
 * <p>
 */
public class EnergySpecClient {
    private static final String TAG = "k";
    private static EnergySpecClient instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards; the
     * context argument is not used.
     */
    public static EnergySpecClient getInstance(Context context) {
        if (instance == null) {
            instance = new EnergySpecClient();
        }
        return instance;
    }

    /**
     * Holds one listener at a time; a later setCallback call replaces the earlier one for pending
     * and future responses alike.
     */
    private SpecCallback callback = null;

    public void setCallback(SpecCallback specCallback) {
        callback = specCallback;
    }

    public void fetchEnergySpecification(String deviceModel) {

        final String URL = "https://api.vendor.example/app/instruction/getNewEnergySpecification";

        RequestParams params = new RequestParams(URL);
        // Posts the body below as a raw JSON string of the form {"productName": deviceModel}
        // instead of as form fields.
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productName", deviceModel);
        params.setBodyContent(jsonObject.toJSONString());
        // The logging is wrapped so that an exception while rendering the request for the log
        // cannot stop the request from being sent.
        try {
            LogUtils.logInfo("httpUtils", "get NewEnergy request: " + params.getUri());
            LogUtils.logInfo("httpUtils", "get NewEnergy request: " + params.toJSONString());
        } catch (Exception e) {
            LogUtils.logInfo("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "get NewEnergy result: " + result);

                GetEnergySpecificationBO getEnergySpecificationBO = new GetEnergySpecificationBO();
                getEnergySpecificationBO.resolve(result);

                if (getEnergySpecificationBO.isSuccess()) {
                    // Called without a null check, so setCallback must run before a successful
                    // response arrives. Only responses that resolve as successful are forwarded;
                    // other answers and errors are reported through onFailed, and cancellations
                    // produce no callback.
                    callback.onSpecReceived(getEnergySpecificationBO);
                } else if (callback != null) {
                    callback.onFailed(getEnergySpecificationBO.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logInfo("httpUtils", "get NewEnergy error: " + throwable);
                if (callback != null) {
                    // A null throwable is passed on as a null message instead of being
                    // dereferenced.
                    callback.onFailed(throwable != null ? throwable.getMessage() : null);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * onFailed receives either the server message taken from the resolved object or an exception
     * message, and either may be null.
     */
    public interface SpecCallback {

        void onSpecReceived(GetEnergySpecificationBO getEnergySpecificationBO);

        void onFailed(String msg);
    }

}
