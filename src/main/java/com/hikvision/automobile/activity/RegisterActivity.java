/*
 * Collects an account (a mobile number or an email), a password and a verification code, asks the
 * server to send a code, and then submits a registration; on success it returns the account and
 * the plain password to the caller. Three text watchers and the agreement checkbox keep four flags
 * that decide whether the register button is enabled. The code button's state depends on the
 * account flag, smsRequestPending and countDownTimer. On create, the server country list is
 * matched against a bundled XML resource to preselect the device's country, and a later pick from
 * CountryRegionListActivity overwrites that choice. The English country name in countryNameEn is
 * sent with both the code request and the registration.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetCountryBO;
import com.hikvision.automobile.model.httpbo.GetCountryListBO;
import com.hikvision.automobile.model.httpdto.GetCountryListDTO;
import com.hikvision.automobile.model.httpdto.user.GetSMSCodeDTO;
import com.hikvision.automobile.model.httpdto.user.RegisterDTO;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys of the extras put on the result intent when registration succeeds; PARAM_PASSWORD
     * carries the password as typed, not the SHA-256 value sent to the server.
     */
    public static final String PARAM_MOBILE = "param_mobile";
    public static final String PARAM_PASSWORD = "param_password";

    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Request code for the country picker; onActivityResult acts only on this value.
     */
    private static final int REQUEST_CODE_COUNTRY = 1;

    /**
     * Keys of the maps built by parseCountries: KEY_ID holds a country element's first attribute
     * and KEY_CODE holds its text.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_CODE = "code";

    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView emailHintView;
    private Button registerButton;
    private CheckBox agreementCheckBox;
    private TextView countryNameView;
    private TextView countryCodeView;
    private ImageView countryArrowView;
    private ImageView passwordEyeView;

    /**
     * Each of the first four flags records whether its field is non-empty or the checkbox is
     * checked, and updateRegisterButton enables registration only when all four are true;
     * passwordVisible records the state of the eye toggle.
     */
    private boolean hasMobileInput;
    private boolean hasPasswordInput;
    private boolean hasCodeInput;
    private boolean agreementChecked;
    private boolean passwordVisible;

    /**
     * Set by the country list response, by setDefaultCountry or by the picker result, and null
     * until one of them runs.
     */
    private String countryNameEn;

    /**
     * Non-null only while the 45-second resend countdown runs; onFinish and onDestroy set it back
     * to null, and the account watcher relies on that to decide whether it may re-enable the code
     * button.
     */
    private CountDownTimer countDownTimer;

    /**
     * True while a code request is in flight. The account watcher checks this as well.
     */
    private boolean smsRequestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mobileEdit = findViewById(R.id.et_mobile);
        passwordEdit = findViewById(R.id.et_password);
        passwordEyeView = findViewById(R.id.ib_password_eye);
        // The activity itself is the click listener for every clickable view, and onClick
        // dispatches on the view id.
        passwordEyeView.setOnClickListener(this);
        codeEdit = findViewById(R.id.et_code);
        getCodeView = findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        emailHintView = findViewById(R.id.tv_email_hint);

        findViewById(R.id.ib_back).setOnClickListener(this);

        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        agreementCheckBox = findViewById(R.id.cb_agreement);

        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_privacy_login).setOnClickListener(this);
        countryNameView = findViewById(R.id.tv_country);

        RelativeLayout countryLayout = findViewById(R.id.rl_country);
        countryLayout.setOnClickListener(this);
        countryCodeView = findViewById(R.id.tv_country_code);
        countryCodeView.setOnClickListener(this);
        countryArrowView = findViewById(R.id.iv_country_code);

        RadioGroup registerTypeGroup = findViewById(R.id.rg_register);
        // Switching the radio group clears the form and reconfigures the account field, as done in
        // onRegisterTypeChanged.
        registerTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onRegisterTypeChanged(group, checkedId));

        // With AppBuildConfig.enableLogging true, the login privacy link and its separator are
        // hidden; the same flag switches the agreement and privacy links in onClick to
        // locale-dependent targets.
        if (AppBuildConfig.enableLogging){
            findViewById(R.id.tv_privacy_login).setVisibility(View.GONE);
            findViewById(R.id.tv_and).setVisibility(View.GONE);
        }

        // The watchers must be bound after the fields are found. loadCountries returns at once and
        // fills the country views later, when its request completes.
        bindTextWatchers();
        loadCountries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (R.id.tv_get_code == id) {
            // On Android P and later, focus is moved to the window's decor view before the request
            // is sent.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getDecorView().requestFocus();
            }
            requestSmsCode();
        } else if (R.id.ib_password_eye == id) {
            // Toggles between masked and plain text, puts the cursor back at the end of the text
            // after the transformation is swapped, and swaps the eye icon to match.
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                passwordEyeView.setImageResource(R.drawable.login_btn_see_n);
                passwordVisible = false;
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                passwordEyeView.setImageResource(R.drawable.login_btn_see_p);
                passwordVisible = true;
            }
        } else if (R.id.btn_register == id) {
            register();
        } else if (R.id.tv_agreement == id) {
            // With logging off, the agreement PDF is opened. With logging on, a device locale
            // whose country is ES gets the Spanish PDF, and every other locale opens
            // WebViewActivity with argument 2.
            if (!AppBuildConfig.enableLogging){
                startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement.pdf"));
            } else {
                Locale locale= getResources().getConfiguration().locale;
                String country = locale.getCountry();
                if ("ES".equalsIgnoreCase(country)) {
                    startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_agreement), "user_agreement_es.pdf"));
                } else {
                    startActivity(WebViewActivity.newIntent(this, 2));
                }
            }
        } else if (R.id.tv_privacy == id) {
            // The same rule as the agreement link, but with the privacy PDFs and WebViewActivity
            // argument 3.
            if (!AppBuildConfig.enableLogging){
                startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy.pdf"));
            } else {
                Locale locale= getResources().getConfiguration().locale;
                String country = locale.getCountry();
                if ("ES".equalsIgnoreCase(country)) {
                    startActivity(PDFViewActivity.createIntent(this, getString(R.string.user_privacy), "privacy_policy_es.pdf"));
                } else {
                    startActivity(WebViewActivity.newIntent(this, 3));
                }
            }
        } else if (R.id.tv_privacy_login == id) {
            startActivity(PDFViewActivity.createIntent(this, getString(R.string.login_privacy), "privacy_policy_login.pdf"));
        } else if (R.id.rl_country == id || R.id.tv_country_code == id) {
            // The picked country comes back in onActivityResult under REQUEST_CODE_COUNTRY.
            startActivityForResult(new Intent(this, CountryRegionListActivity.class), REQUEST_CODE_COUNTRY);
        }
    }

    /**
     * Posts a country list request through xUtils. Both handlers return early once the activity is
     * gone, and every failure path (network error, server error code, no matching country) falls
     * back to setDefaultCountry.
     */
    private void loadCountries() {
        GetCountryListDTO countryListDTO = new GetCountryListDTO();
        countryListDTO.setInfo("get countries list");
        RequestParams requestParams = countryListDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (!isActivityAlive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "get countries list" + " error: " + arg0.getMessage());
                showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                setDefaultCountry();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                GetCountryListBO getCountryListBO = new GetCountryListBO();
                getCountryListBO.setInfo("get countries list");
                getCountryListBO.resolve(result);
                if (getCountryListBO.isSuccess()) {
                    // Preselect the server country whose code matches the device's country
                    List<HashMap<String, String>> hashMapList = parseCountries();
                    // The first bundled entry whose id equals DeviceUtils.getCountryCode()
                    // supplies the SMS code to look for among the server countries.
                    String code = "";
                    for (int i = 0; i < hashMapList.size(); i++) {
                        if (DeviceUtils.getCountryCode().equals(hashMapList.get(i).get(KEY_ID))) {
                            code = hashMapList.get(i).get(KEY_CODE);
                            break;
                        }
                    }
                    boolean match = false;
                    // The loop does not stop at a match, so every server country with that SMS
                    // code is applied in turn. If two entries share the code, the second one's
                    // names end up in the views and in countryNameEn.
                    for (GetCountryBO getCountryBO : getCountryListBO.getCountryList()) {
                        if (getCountryBO.getSMSCode().equals(code)) {
                            countryNameEn = getCountryBO.getNameEn();
                            String countryName;
                            // The display name depends on the locale: the Chinese name for a China
                            // locale, getNameTw for Hong Kong, Macau or Taiwan locales, and the
                            // English label otherwise.
                            if (DeviceUtils.isChinaLocale(RegisterActivity.this)) {
                                countryName = getCountryBO.getNameZh();
                            } else if (DeviceUtils.isHongKongMacauTaiwan(RegisterActivity.this)) {
                                countryName = getCountryBO.getNameTw();
                            } else {
                                countryName = getCountryBO.getNameEnLabel();
                            }
                            // The name view shows the name together with the code, and the code
                            // view shows the code alone through add_with_string.
                            countryNameView.setText(getString(R.string.string_add_string, countryName, getCountryBO.getSMSCode()));
                            countryCodeView.setText(getString(R.string.add_with_string, getCountryBO.getSMSCode()));
                            match = true;
                        }
                    }
                    if (!match) {
                        setDefaultCountry();
                    }
                } else {
                    showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage(getCountryListBO.getCode()));
                    setDefaultCountry();
                }
            }
        });
    }

    /**
     * Fallback selection: countryNameEn becomes "China", and the views show the country_code_china
     * string and code 86.
     */
    private void setDefaultCountry() {
        countryNameEn = "China";
        countryNameView.setText(getString(R.string.country_code_china));
        countryCodeView.setText(getString(R.string.add_with_string, "86"));
    }

    /**
     * For mobile, the country code selector is shown and the keyboard is numeric; for email, the
     * selector is hidden and the keyboard is text. Both branches clear all three fields, which
     * fires the text watchers, resets the input flags and disables the register button, and then
     * reset the code button's label and disable it.
     */
    private void onRegisterTypeChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_mobile == checkedId) {
            countryCodeView.setVisibility(View.VISIBLE);
            countryArrowView.setVisibility(View.VISIBLE);
            mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mobileEdit.setHint(getString(R.string.account_mobile_hint));
            emailHintView.setVisibility(View.INVISIBLE);
            mobileEdit.setText("");
            passwordEdit.setText("");
            codeEdit.setText("");
            getCodeView.setEnabled(false);
            getCodeView.setText(getString(R.string.send_sms_code));
        } else if (R.id.rb_email == checkedId) {
            countryCodeView.setVisibility(View.GONE);
            countryArrowView.setVisibility(View.GONE);
            mobileEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            mobileEdit.setHint(getString(R.string.account_email_hint));
            emailHintView.setVisibility(View.INVISIBLE);
            mobileEdit.setText("");
            passwordEdit.setText("");
            codeEdit.setText("");
            getCodeView.setEnabled(false);
            getCodeView.setText(getString(R.string.send_sms_code));
        }
    }

    /**
     * In email mode, an account without "@" is rejected with a toast before anything is sent.
     * Otherwise the code button is disabled and smsRequestPending is set before posting, so typing
     * in the account field cannot re-enable the button while the request is in flight.
     */
    private void requestSmsCode() {
        if (!isEmailInputValid()) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_email));
            return;
        }
        getCodeView.setEnabled(false);
        smsRequestPending = true;
        String mobile = mobileEdit.getText().toString();
        GetSMSCodeDTO getSMSCodeDTO = new GetSMSCodeDTO();
        getSMSCodeDTO.setPhoneNo(mobile);
        getSMSCodeDTO.setType(1);
        getSMSCodeDTO.setNameEn(countryNameEn);
        getSMSCodeDTO.setInfo("get sms code");

        RequestParams requestParams = getSMSCodeDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtils.logError("httpUtils", "get sms code" + " error " + arg0.getMessage());
                // After a network failure the button is re-enabled only if the account field is
                // non-empty, and its label is restored.
                getCodeView.setEnabled(hasMobileInput);
                getCodeView.setText(getString(R.string.send_sms_code));
                showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {
                // Clears the pending flag once the request completes, whether it succeeded or
                // failed.
                smsRequestPending = false;
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("get sms code");
                baseHttpBO.resolve(result);
                // On success the 45-second countdown starts, so countDownTimer becomes non-null
                // and keeps the account watcher from enabling the button. In email mode the email
                // hint is also shown.
                if (baseHttpBO.isSuccess()) {
                    startCountDown();
                    RadioButton radioButton=findViewById(R.id.rb_email);
                    if (radioButton.isChecked()) {
                        emailHintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A server rejection restores the button the same way a network error does and
                    // maps the server code to a message.
                    getCodeView.setEnabled(hasMobileInput);
                    getCodeView.setText(getString(R.string.send_sms_code));
                    showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }
        });

    }

    /**
     * Runs the same email check as requestSmsCode. The request carries the account, a SHA-256 hash
     * of the password, the code as typed, a password level computed from the account and password,
     * and countryNameEn.
     */
    private void register() {
        if (!isEmailInputValid()) {
            showToastNoDup(this, getString(R.string.toast_warning_input_correct_email));
            return;
        }
        final String mobile = mobileEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        String smsCode = codeEdit.getText().toString();

        PageLauncher.openLink(this, "user_register", mobile);
        RegisterDTO registerDTO = new RegisterDTO();
        registerDTO.setPhoneNo(mobile);
        // Only the hash goes to the server; the plain password stays in the final local variable
        // for the result intent.
        registerDTO.setPassword(StringUtils.sha256(password));
        registerDTO.setSmsCode(smsCode);
        registerDTO.setPasswordLevel(PasswordLevelUtil.getPasswordLevelInt(mobile, password));
        registerDTO.setNameEn(countryNameEn);
        registerDTO.setInfo("user register");

        RequestParams requestParams = registerDTO.toRequestParams();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtils.logError("httpUtils", "user register" + " error " + arg0.getMessage());
                showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.setInfo("user register");
                baseHttpBO.resolve(result);
                // On success the account and the plain password are returned with RESULT_OK and
                // the activity finishes. On failure the server code is shown as a message and the
                // form stays filled.
                if (baseHttpBO.isSuccess()) {
                    showToastReplaced(RegisterActivity.this, getString(R.string.toast_success_register));
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_MOBILE, mobile);
                    intent.putExtra(PARAM_PASSWORD, password);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(RegisterActivity.this, ErrorMessages.getHttpErrorMessage(baseHttpBO.getCode()));
                }
            }
        });
    }

    /**
     * Always true in mobile mode. In email mode it is true only when the account text contains
     * "@": "a@b" passes and "ab" fails, and nothing else about the format is checked.
     */
    private boolean isEmailInputValid() {
        RadioButton radioButton=findViewById(R.id.rb_email);
        return !radioButton.isChecked() || mobileEdit.getText().toString().contains("@");
    }

    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        agreementChecked = isChecked;
        updateRegisterButton();
    }

    /**
     * Example: account, password and code filled but the agreement unchecked gives false, so the
     * button stays disabled.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(hasMobileInput && hasPasswordInput && hasCodeInput && agreementChecked);
    }

    private void bindTextWatchers() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty account enables the code button only when no countdown is running
                // and no request is pending. Emptying the field always disables the button, even
                // during a countdown.
                if (s.length() > 0) {
                    hasMobileInput = true;
                    if (countDownTimer == null && !smsRequestPending) {
                        getCodeView.setEnabled(true);
                    }
                } else {
                    hasMobileInput = false;
                    getCodeView.setEnabled(false);
                }
                updateRegisterButton();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks whether the password is non-empty; its length and strength are not
                // checked here.
                if (s.length() > 0) {
                    hasPasswordInput = true;
                } else {
                    hasPasswordInput = false;
                }

                updateRegisterButton();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks whether the code field is non-empty; the code itself is checked only by
                // the server on registration.
                if (s.length() > 0) {
                    hasCodeInput = true;
                } else {
                    hasCodeInput = false;
                }
                updateRegisterButton();
            }
        });

        // Checkbox changes go through onAgreementChecked, which stores the flag and refreshes the
        // register button.
        agreementCheckBox.setOnCheckedChangeListener((buttonView , isChecked) -> onAgreementChecked(buttonView, isChecked));

    }

    /**
     * A 45-second timer that ticks every second. Each tick shows the remaining seconds rounded:
     * with 44,600 ms left, Math.round(44.6) shows 45.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(45 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(getString(R.string.send_sms_code_again, Math.round((double) millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing the field before re-enabling the button lets later account edits enable
                // the code button again.
                countDownTimer = null;
                // The button is re-enabled only when the account field is non-empty at the moment
                // the countdown ends.
                getCodeView.setEnabled(hasMobileInput);
                getCodeView.setText(getString(R.string.send_sms_code));
            }
        }.start();
    }

    /**
     * Reads R.xml.countries into a list with one map per country element. A parse or read error is
     * logged, and the entries collected up to that point are returned.
     */
    public List<HashMap<String, String>> parseCountries() {
        List<HashMap<String, String>> countries = new ArrayList<>();

        // Each <country> element: its first attribute is the id, its text is the code
        try (XmlResourceParser xml = getResources().getXml(R.xml.countries)) {
            // Skips every event before the first start tag, which is the root element, logging
            // each skipped event. The next() after the loop steps past the root's start tag.
            for (int event = xml.next(); event != XmlPullParser.START_TAG; event = xml.next()) {
                LogUtils.logInfo(TAG, "not start tag");
            }
            xml.next();
            // The outer loop ends when an end tag is current at the top of an iteration, which is
            // the root's closing tag. The inner loop skips text and other events up to the next
            // start tag and returns early at the end of the document.
            while (xml.getEventType() != XmlPullParser.END_TAG) {
                while (xml.getEventType() != XmlPullParser.START_TAG) {
                    if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return countries;
                    }
                    xml.next();
                }
                // nextText leaves the parser on the country element's END_TAG, so the following
                // loop does nothing for country entries. For any other element, that loop advances
                // to the next END_TAG without storing anything.
                if (xml.getName().equals("country")) {
                    String id = xml.getAttributeValue(0);
                    String code = xml.nextText();
                    HashMap<String, String> map = new HashMap<>();
                    map.put(KEY_ID, id);
                    map.put(KEY_CODE, code);
                    countries.add(map);
                }
                while (xml.getEventType() != XmlPullParser.END_TAG) {
                    xml.next();
                }
                // Steps past the end tag so that the next iteration starts on the following event.
                xml.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logError(TAG, "Ill-formatted timezones.xml file");
        } catch (IOException e) {
            LogUtils.logError(TAG, "Unable to read timezones.xml file");
        }
        return countries;
    }

    /**
     * Only a RESULT_OK with data changes anything: countryNameEn and both country views are taken
     * from the param_en, param_name and param_code extras. A cancelled pick keeps the previous
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_COUNTRY:
                    countryNameEn = data.getStringExtra("param_en");
                    countryNameView.setText(getString(R.string.string_add_string,
                            data.getStringExtra("param_name"),
                            data.getStringExtra("param_code")));
                    countryCodeView.setText(getString(R.string.add_with_string, data.getStringExtra("param_code")));
                    break;
                default:
                    break;
            }
        }
    }
}
