/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent pass the launching intent
 * to the shared BaseApplication.wxApi, which calls back onReq or onResp on this activity. On a
 * successful authorization response, the code from the SDK is saved in shared preferences under
 * "wechat_code" for other code to read. Every path ends by finishing the activity, so it shows no
 * screen of its own.
 */
package com.hikvision.automobileblack.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hikvision.automobile.BaseApplication;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录 Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String authCode, authState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean result = false;
        if (null != BaseApplication.wxApi) {
            // handleIntent returns false for an intent the SDK does not recognise. When wxApi is
            // null, result also stays false, so in both cases the activity closes at the next
            // step.
            result = BaseApplication.wxApi.handleIntent(getIntent(), this);
        }
        if (!result) {// 若微信未拉起，则finish该页面
            Log.d("wechat", "onCreate: " + result);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent just delivered, because an existing
        // instance can be reused instead of a new one being created.
        setIntent(intent);
        if(null != BaseApplication.wxApi)
            BaseApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity simply closes.
        Log.d("wechat", "");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("wechat", "onResp: 回调");
        if (null == resp) {
            Log.d("wechat", "");
            return;
        }
        Log.d("wechat", "onResp: 回调 " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on successful responses reaching this activity only for SendAuth
                // authorization requests.
                final String code = ((SendAuth.Resp) resp).code;
                Log.d("wechat", "code received");
                SharedPrefsUtils.putString(WXEntryActivity.this, "wechat_code", code);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            // Cancel, denial and any other error code are treated alike: nothing is written, so
            // any code saved by an earlier login stays in preferences unchanged.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
