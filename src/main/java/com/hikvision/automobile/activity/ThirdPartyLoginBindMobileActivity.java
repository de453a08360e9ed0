/*
 * Binds a third-party login to a mobile number or email account and then registers that account on
 * the platform. onCreate wires the views, text watchers and radio group, and then starts the
 * country-list request that preselects a dialling code. The mobileFilled, codeFilled,
 * smsRequestPending and smsCountDownTimer fields are shared by the watchers, the SMS request
 * callbacks and the countdown, and together they decide when the get-code and login buttons are
 * enabled. countryNameEn is sent with both the SMS and the registration requests. It is set by the
 * country request, by its fallback or by the country picker result. On successful registration the
 * screen stores the session, clears local device records when the account differs from the
 * previously stored one, broadcasts a login event and finishes with RESULT_OK.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.UserSession;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetCountryBO;
import com.hikvision.automobile.model.httpbo.GetCountryListBO;
import com.hikvision.automobile.model.httpbo.ThirdPartyRegisterUserBO;
import com.hikvision.automobile.model.httpdto.GetCountryListDTO;
import com.hikvision.automobile.model.httpdto.ThirdPartyRegisterUserDTO;
import com.hikvision.automobile.model.httpdto.user.GetSMSCodeDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.config.GlobalState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThirdPartyLoginBindMobileActivity extends BaseActivity {

    /**
     * Map keys for the entries built by parseCountriesXml: KEY_ID holds the element's first
     * attribute value and KEY_CODE holds its text.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_CODE = "code";
    private TextView countryCodeView;
    /**
     * Element name that parseCountriesXml collects; any other element is skipped.
     */
    private static final String KEY_COUNTRY = "country";
    private ImageView countryFlagView;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView getCodeButton;
    /**
     * Non-null only while the 45 second countdown runs; the mobile watcher checks it so that
     * typing cannot re-enable the get-code button mid-countdown.
     */
    private CountDownTimer smsCountDownTimer;
    /**
     * True from the moment an SMS request is posted until its onFinished callback, so the mobile
     * watcher leaves the get-code button disabled while a request is in flight.
     */
    private boolean smsRequestPending;
    private Button loginButton;
    private boolean mobileFilled;
    private boolean codeFilled;
    /**
     * English country name sent with the SMS and registration requests; it stays null until the
     * country request, its fallback or the picker result sets it.
     */
    private String countryNameEn;
    private static final int REQUEST_COUNTRY = 1;
    private boolean optionChecked;
    private boolean inputReady;
    private String countryName;
    private String wechatCode;

    /**
     * Posts a JSON body with the stored notify client id, phoneType and, when the local database
     * has device rows, a deviceList of {deviceCode: serial number}. The body is built
     * synchronously, so the caller can drop the device table right after this returns. The
     * response is only logged.
     */
    private void deleteDeviceFromPlatform() {
        RequestParams requestParams = new RequestParams(GlobalState.platformUrl + "/app/device/deleteDevice");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gtId", SharedPrefsUtils.getStringWithDefault(this, "getui_id", ""));
        jsonObject.put("phoneType", "ANDROID");

        DbManager dbUtils = DbHelper.getDb();
        try {
            // A null database yields a null list, so the request is sent without a deviceList key;
            // a DbException has the same effect after logging.
            List<DeviceInfoDBModel> deviceInfoDBModelList = dbUtils != null ? dbUtils.selector(DeviceInfoDBModel.class).findAll() : null;
            if (deviceInfoDBModelList != null && deviceInfoDBModelList.size() > 0) {
                JSONArray deviceArray = new JSONArray();
                for (int i = 0; i < deviceInfoDBModelList.size(); i++) {
                    JSONObject deviceObject = new JSONObject();
                    deviceObject.put("deviceCode", deviceInfoDBModelList.get(i).getSerialNum());
                    deviceArray.add(deviceObject);
                }
                jsonObject.put("deviceList", deviceArray);
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", "DbException : " + e.getMessage());
        }

        requestParams.addHeader("Content-Type", "application/json");
        requestParams.setBodyContent(jsonObject.toJSONString());
        try {
            LogUtils.logInfo("httpUtils", "delete device from platform request: " + requestParams.toJSONString());
        } catch (Exception e) {
            LogUtils.logError("httpUtils", "delete device from platform request: " + e.getMessage());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("httpUtils", "delete device from platform result: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Maps the device's country to an SMS dialling code through the bundled XML, then looks that
     * code up in the server's country list to get the English name. Any failure falls back to
     * useDefaultCountry.
     */
    private void loadCountryList() {
        GetCountryListDTO getCountryListDTO = new GetCountryListDTO();
        getCountryListDTO.setInfo("get countries list");
        RequestParams requestParams = getCountryListDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response may arrive after the screen has gone; returning here keeps the
                // callback from touching its views.
                if (!isActivityAlive()) {
                    return;
                }
                GetCountryListBO getCountryListBO = new GetCountryListBO();
                getCountryListBO.setInfo("get countries list");
                getCountryListBO.resolve(result);
                if (getCountryListBO.isSuccess()) {
                    List<HashMap<String, String>> countriesList = parseCountriesXml();
                    // Stays empty when the device country has no entry in the XML, and in that
                    // case the match below normally fails and the default country is used.
                    String countryId = "";
                    for (int i = 0; i < countriesList.size(); i++) {
                        if (DeviceUtils.getCountryCode().equals(countriesList.get(i).get(KEY_ID))) {
                            countryId = countriesList.get(i).get(KEY_CODE);
                            break;
                        }
                    }
                    boolean found = false;
                    // The loop does not break, so if several server entries share the SMS code,
                    // the last one sets countryNameEn.
                    for (GetCountryBO getCountryBO : getCountryListBO.getCountryList()) {
                        if (getCountryBO.getSMSCode().equals(countryId)) {
                            countryNameEn = getCountryBO.getNameEn();
                            if (DeviceUtils.isChinaLocale(ThirdPartyLoginBindMobileActivity.this)) {
                                getCountryBO.getNameZh();
                            } else if (DeviceUtils.isHongKongMacauTaiwan(ThirdPartyLoginBindMobileActivity.this)) {
                                getCountryBO.getNameTw();
                            } else {
                                getCountryBO.getNameEnLabel();
                            }
                            // Shows the matched SMS code through the add_with_string format; the
                            // name itself is not displayed.
                            countryCodeView.setText(getString(R.string.add_with_string, getCountryBO.getSMSCode()));
                            found = true;
                        }
                    }
                    if (!found) {
                        useDefaultCountry();
                    }
                } else {
                    showToast(ThirdPartyLoginBindMobileActivity.this, ErrorMessages.getHttpErrorMessage(getCountryListBO.getCode()));
                    useDefaultCountry();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logError("httpUtils", "get countries list" + " error: " + ex.getMessage());
                showToast(ThirdPartyLoginBindMobileActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                useDefaultCountry();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The account check runs first. The button is then disabled and smsRequestPending is set
     * before posting, so a second tap or a text change cannot start another request. Success
     * starts the countdown with the button still disabled. Failure or error re-enables it only if
     * the mobile field still has text.
     */
    private void requestSmsCode() {
        if (!isAccountValid()) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_email));
            return;
        }
        getCodeButton.setEnabled(false);
        smsRequestPending = true;
        String mobileNumber = mobileInput.getText().toString();
        GetSMSCodeDTO getSMSCodeDTO = new GetSMSCodeDTO();
        getSMSCodeDTO.setPhoneNo(mobileNumber);
        getSMSCodeDTO.setNameEn(countryNameEn);
        getSMSCodeDTO.setType(4);
        getSMSCodeDTO.setInfo("get sms code");
        RequestParams requestParams = getSMSCodeDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseHttpBO getSMSCodeBO = new BaseHttpBO();
                getSMSCodeBO.setInfo("get sms code");
                getSMSCodeBO.resolve(result);
                if (getSMSCodeBO.isSuccess()) {
                    startSmsCountdown();
                } else {
                    getCodeButton.setEnabled(mobileFilled);

                    getCodeButton.setText(getString(R.string.send_sms_code));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get sms code" + " error " + ex.getMessage());
                getCodeButton.setEnabled(mobileFilled);
                getCodeButton.setText(getString(R.string.send_sms_code));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pending flag is always cleared once
                // the request ends.
                smsRequestPending = false;
            }
        });
    }


    /**
     * Only email mode is checked: the input must contain "@", so "abc" fails and "a@b" passes.
     * Mobile mode always passes.
     */
    private boolean isAccountValid() {
        RadioButton radioButton = findViewById(R.id.rb_email);
        return !radioButton.isChecked() || mobileInput.getText().toString().contains("@");
    }

    /**
     * Switching type changes the input type and hint and clears both fields. Through the watchers,
     * the clear sets mobileFilled and codeFilled to false and disables the login button.
     */
    private void onRegisterTypeChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_mobile == checkedId) {
            countryCodeView.setVisibility(View.VISIBLE);
            countryFlagView.setVisibility(View.VISIBLE);
            mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobileInput.setHint(getString(R.string.account_mobile_hint));
            mobileInput.setText("");
            codeInput.setText("");
            getCodeButton.setEnabled(false);
            getCodeButton.setText(getString(R.string.send_sms_code));
        } else if (R.id.rb_email == checkedId) {
            countryCodeView.setVisibility(View.GONE);
            countryFlagView.setVisibility(View.GONE);
            mobileInput.setInputType(InputType.TYPE_CLASS_TEXT);
            mobileInput.setHint(getString(R.string.account_email_hint));
            mobileInput.setText("");
            codeInput.setText("");
            getCodeButton.setEnabled(false);
            getCodeButton.setText(getString(R.string.send_sms_code));
        }
    }

    /**
     * Fallback used when the country request errors, reports failure or finds no match: the name
     * "China" with code 86.
     */
    private void useDefaultCountry() {
        countryNameEn = "China";
        countryCodeView.setText(getString(R.string.add_with_string, "86"));
    }

    /**
     * Enabled only when both fields have text; their content is not checked here.
     */
    private void updateLoginButton() {
        loginButton.setEnabled(mobileFilled && codeFilled);
    }

    private void addInputWatchers() {
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input enables get-code only when no countdown is running and no
                // request is pending. Empty input always disables it.
                if (s.length() > 0) {
                    mobileFilled = true;
                    if (smsCountDownTimer == null && !smsRequestPending) {
                        getCodeButton.setEnabled(true);
                    }
                } else {
                    mobileFilled = false;
                    getCodeButton.setEnabled(false);
                }
                updateLoginButton();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts as filled; the login button then depends on the mobile
                // field as well.
                codeFilled = s.length() > 0;
                updateLoginButton();
            }
        });
    }

    /**
     * Counts down 45 seconds in 1 second ticks. Each tick rounds the remaining milliseconds to
     * whole seconds, so 44 990 ms shows 45 and 43 980 ms shows 44.
     */
    private void startSmsCountdown() {
        smsCountDownTimer = new CountDownTimer(45 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // SMS验证码倒计时
                getCodeButton.setText(getString(R.string.send_sms_code_again, Math.round(millisUntilFinished / 1000d)));
            }

            @Override
            public void onFinish() {
                // Clearing the field lets the mobile watcher enable the button again on later
                // edits; here it is enabled only if the mobile field is filled.
                smsCountDownTimer = null;
                getCodeButton.setEnabled(mobileFilled);
                getCodeButton.setText(getString(R.string.send_sms_code));
            }
        }.start();
    }

    /**
     * Sends the third-party code with the typed account, the SMS code, the notify client id and
     * countryNameEn.
     */
    private void registerThirdPartyUser(String code) {
        ThirdPartyRegisterUserDTO thirdPartyRegisterUserDTO = new ThirdPartyRegisterUserDTO();
        thirdPartyRegisterUserDTO.setType(2);
        thirdPartyRegisterUserDTO.setCode(code);
        thirdPartyRegisterUserDTO.setAccount(mobileInput.getText().toString());
        thirdPartyRegisterUserDTO.setSmsCode(codeInput.getText().toString());
        thirdPartyRegisterUserDTO.setClientType(1);
        thirdPartyRegisterUserDTO.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(ThirdPartyLoginBindMobileActivity.this, "getui_id", ""));
        thirdPartyRegisterUserDTO.setNameEn(countryNameEn);
        thirdPartyRegisterUserDTO.setInfo("third party register user");
        RequestParams requestParams = thirdPartyRegisterUserDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ThirdPartyRegisterUserBO thirdPartyRegisterUserBO = new ThirdPartyRegisterUserBO();
                thirdPartyRegisterUserBO.setInfo("third party register user");
                thirdPartyRegisterUserBO.resolve(result);
                if (thirdPartyRegisterUserBO.isSuccess()) {
                    // On success the server's token, session id and account are saved and auto
                    // login is turned on.
                    UserSession userSession = new UserSession();
                    userSession.setAutoLoginToken(thirdPartyRegisterUserBO.getAutoLoginToken());
                    userSession.setSessionId(thirdPartyRegisterUserBO.getSessionId());
                    userSession.setAccount(thirdPartyRegisterUserBO.getAccount());
                    SharedPrefsUtils.saveUserSession(ThirdPartyLoginBindMobileActivity.this, userSession);
                    SharedPrefsUtils.putBoolean(ThirdPartyLoginBindMobileActivity.this, "auto_login", true);
                    String mobileNumber = SharedPrefsUtils.getString(ThirdPartyLoginBindMobileActivity.this, "mobile_num");
                    // With no previously stored account, existing device records are kept. Only a
                    // different stored account triggers the unbind-and-drop step.
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        if (!userSession.getAccount().equals(mobileNumber)) {
                            // 如果当前不是同一个手机号登录，把设备数据库清空
                            //清空之前，服务器解绑
                            deleteDeviceFromPlatform();
                            DbHelper.dropDeviceTable();
                        }
                    }
                    // Stored after the comparison, so the next login compares against this
                    // account.
                    SharedPrefsUtils.putString(ThirdPartyLoginBindMobileActivity.this, "mobile_num", userSession.getAccount());
                    GlobalState.isLiveStarted = true;
                    Intent intent = new Intent();
                    intent.setAction("remote_logged_in");
                    // Local broadcast with action "remote_logged_in", sent before the screen
                    // finishes with RESULT_OK.
                    LocalBroadcastManager.getInstance(ThirdPartyLoginBindMobileActivity.this).sendBroadcast(intent);
                    updateAppSign();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(ThirdPartyLoginBindMobileActivity.this, ErrorMessages.getHttpErrorMessage(thirdPartyRegisterUserBO.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "third party register user" + " error " + ex.getMessage());
                showToast(ThirdPartyLoginBindMobileActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads R.xml.countries and returns one map per country element, with id taken from the
     * element's first attribute (whatever its name) and code from its text. For example, <country
     * x="A">1</country> yields {id=A, code=1}. Parse or read errors are logged and return whatever
     * entries were gathered so far.
     */
    public List<HashMap<String, String>> parseCountriesXml() {
        List<HashMap<String, String>> stringCodeList = new ArrayList<>();
        try (XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.countries)) {
            // Skips to the first start tag, which is the root element; the next() below steps
            // inside it.
            while (xmlResourceParser.next() != XmlPullParser.START_TAG) {
                LogUtils.logInfo(TAG, "not start tag");
            }
            xmlResourceParser.next();
            // The loop stops at the root's closing tag or returns at the end of the document. Text
            // events between elements are skipped by the inner loop.
            while (xmlResourceParser.getEventType() != XmlPullParser.END_TAG) {
                // advance to the next start tag, stopping at the end of the document
                while (xmlResourceParser.getEventType() != XmlPullParser.START_TAG) {
                    if (xmlResourceParser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return stringCodeList;
                    }
                    xmlResourceParser.next();
                }
                if (xmlResourceParser.getName().equals(KEY_COUNTRY)) {
                    String id = xmlResourceParser.getAttributeValue(0);
                    // nextText leaves the parser on the element's END_TAG, so the loop below exits
                    // at once and next() moves past it.
                    String code = xmlResourceParser.nextText();
                    HashMap<String, String> idCodeMap = new HashMap<>();
                    idCodeMap.put(KEY_ID, id);
                    idCodeMap.put(KEY_CODE, code);
                    stringCodeList.add(idCodeMap);
                }
                while (xmlResourceParser.getEventType() != XmlPullParser.END_TAG) {
                    xmlResourceParser.next();
                }
                xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logError(TAG, "Ill-formatted timezones.xml file");
        } catch (IOException e) {
            LogUtils.logError(TAG, "Unable to read timezones.xml file");
        }
        return stringCodeList;
    }

    /**
     * The country picker returns the English name under "param_en" and the code under
     * "param_code"; they are applied only with RESULT_OK and non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (REQUEST_COUNTRY == requestCode) {
                countryNameEn = data.getStringExtra("param_en");
                countryCodeView.setText(getString(R.string.add_with_string, data.getStringExtra("param_code")));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrid_party_login_bind_mobile);
        setupToolbar("");
        countryCodeView = findViewById(R.id.tv_country_code);
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThirdPartyLoginBindMobileActivity.this, CountryRegionListActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY);
            }
        });
        countryFlagView = findViewById(R.id.iv_country_code);
        mobileInput = findViewById(R.id.et_mobile);
        codeInput = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 28 and later, focus moves to the decor view before the request, taking it
                // away from the input fields.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    getWindow().getDecorView().requestFocus();
                }
                requestSmsCode();
            }
        });
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third-party code is read from preferences at click time and defaults to an
                // empty string.
                wechatCode = SharedPrefsUtils.getStringWithDefault(ThirdPartyLoginBindMobileActivity.this, "wechat_code", "");
                registerThirdPartyUser(wechatCode);
            }
        });
        RadioGroup radioGroup = findViewById(R.id.rg_register);
        radioGroup.setOnCheckedChangeListener(this::onRegisterTypeChanged);
        addInputWatchers();
        // Started last, after countryCodeView is bound, because every callback path writes to it.
        loadCountryList();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks or onFinish from touching the button after the screen is
        // destroyed.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        super.onDestroy();
    }


}
