/*
 * Static helpers that read and write Android SharedPreferences, either in the default file
 * PREFS_NAME or in a file the caller names. Two Base64 encodings handle non-primitive values: Java
 * serialization for arbitrary objects and Parcel marshalling for the login UserSession. A null
 * Context never reaches the preferences API, since each path checks it and returns a fixed
 * fallback. The plain put methods write with commit and report its result, while the session
 * methods write with apply. Values must be read back with the same file, key and encoding they
 * were written with: saveObject pairs with getObject, saveUserSession with getUserSession.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.model.UserSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class SharedPrefsUtils {

    /**
     * Throwing here blocks instantiation even through reflection; every member is static.
     */
    private SharedPrefsUtils() {
        throw new AssertionError();
    }

    /**
     * Default file for each get/put method whose name lacks "File"; the country code is stored
     * here too.
     */
    private static final String PREFS_NAME = "hikvision_pre";

    /**
     * remove preference
     *
     * @param context      The context of prefs file.
     * @param fileName The name of the preference file.
     * @param key The name of the preference to remove.
     */
    public static boolean removeKeyFromFile(Context context, String fileName, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // commit blocks until the write finishes and returns whether it succeeded.
        return editor.commit();
    }

    /**
     * The key serves as both the preference file name and the entry key, so only getObject, or
     * getObjectFromFile given the key twice, reads it back.
     */
    public static <T> void saveObject(Context context, T object, String key) {
        saveObjectToFile(context, object, key, key);
    }

    /**
     * The object is Java-serialized and Base64-encoded into a string entry. A non-serializable
     * object raises NotSerializableException, an IOException, which is only logged: nothing is
     * stored and the caller gets no signal.
     */
    public static <T> void saveObjectToFile(Context context, T object, String fileName, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        ByteArrayOutputStream bao = null;
        ObjectOutputStream oos = null;
        try {
            //序列化object
            bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(object);
            //序列化后进行base64编码，这样可以将任意二进制数据转为String
            String objectVal = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, objectVal);
            editor.commit();
        } catch (IOException e) {
            LogUtils.logError("SP", "saveObjToSP exception 1 :" + e.getMessage());
        } finally {
            // Closing the object stream also closes the byte stream it wraps; if the
            // ObjectOutputStream was never created, oos is null and nothing is closed.
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    LogUtils.logError("SP", "saveObjToSP exception 2 :" + e.getMessage());
                }
            }
        }
    }

    /**
     * 保存用户登陆会话信息
     */
    public static void saveUserSession(Context context, UserSession userSession) {
        // The session is parcelled, Base64-encoded and stored under file and key
        // "login_user_session". apply returns before the disk write finishes, but later reads in
        // the same process see the new value at once.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_user_session",
                Context.MODE_PRIVATE);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(userSession, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            String base64 = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
            sharedPreferences.edit().putString("login_user_session", base64).apply();
        } finally {
            // Returns the Parcel to the pool whether or not marshalling threw; it must not be used
            // afterwards.
            parcel.recycle();
        }
    }

    /**
     * Clear all the preferences in the shardPrefs specified by the Context.
     *
     * @param context Context of the SharedPreferences.
     * @param fileName The name of the preference file.
     */
    public static boolean clearFile(Context context, String fileName) {
        if (context == null) {
            return false;
        }
        // Removes every key in the named file in one commit.
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        return edit.commit();
    }

    /**
     * 清空登陆会话信息
     */
    public static void clearLoginSession(Context context) {
        if (context == null) {
            return;
        }
        // This writes a marshalled null Parcelable under file and key "login_user_session". Reading it
        // back with readParcelable yields null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_user_session",
                Context.MODE_PRIVATE);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(null, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            String base64 = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
            // Written with apply like saveUserSession, so getUserSession at once returns null and
            // getSessionId an empty string.
            sharedPreferences.edit().putString("login_user_session", base64).apply();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Goes to the default file through putString; getCountryCode and hasCountryCode read the same
     * key.
     */
    public static void setCountryCode(Context context, String countryCode) {
        putString(context, "config_country_code", countryCode);
    }

    /**
     * 读取文件中的boolean数值，默认值为false
     *
     * @param context      Context.
     * @param key          存储的key值
     */
    public static boolean getBoolean(Context context, String key) {
        // false serves both for a missing key and for a null Context.
        return getBooleanWithDefault(context, key, false);
    }

    /**
     * 读取指定文件中的boolean数值
     *
     * @param context      Context.
     * @param fileName 文件名
     * @param key          存储的key值
     * @param defaultValue defaultValue
     */
    public static boolean getBooleanFromFile(Context context, String fileName, String key, boolean defaultValue) {
        // A null Context returns false even when defaultValue is true.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 读取文件中的Boolean数值
     *
     * @param context      {@code Context}.
     * @param key          存储的key值
     * @param defaultValue defaultValue
     */
    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        // As in getBooleanFromFile, a null Context ignores defaultValue and returns false.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 获取存储在文件中的国家码
     * @return 存储的国家码
     */
    public static String getCountryCode() {
        // Reads through the application instance instead of a caller's Context. An unset or empty
        // stored code falls back to the default locale's country, and so does a null instance,
        // because getString then returns an empty string. That country may itself be empty.
        Context context = MyApplication.getInstance();
        String countryCode = getString(context, "config_country_code");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode;
    }

    /**
     * 读取文件中的int类型数值，默认值为-1
     *
     * @param context Context.
     * @param key     存储的key值
     */
    public static int getInt(Context context, String key) {
        // -1 is also the missing-key value, so a stored -1 can't be told apart from absence.
        return getIntWithDefault(context, key, -1);
    }

    /**
     * 读取文件中的int类型数值
     *
     * @param context      {@code Context}.
     * @param key          存储的key值
     * @param defaultValue defaultValue
     */
    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        // A null Context returns -1, not defaultValue.
        if (context == null) {
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * 读取文件中的long类型数值，默认值为-1
     *
     * @param context Context.
     * @param key     存储的key值
     */
    public static long getLong(Context context, String key) {
        return getLongWithDefault(context, key, -1);
    }

    /**
     * 读取文件中的long类型数值
     *
     * @param context      {@code Context}.
     * @param key          存储的key值
     * @param defaultValue defaultValue
     */
    public static long getLongWithDefault(Context context, String key, long defaultValue) {
        // Same null-Context rule as getIntWithDefault: -1 regardless of defaultValue.
        if (context == null) {
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * Reads the entry written by saveObject, with key as both file name and entry key.
     */
    public static <T> T getObject(Context context, String key) {
        return getObjectFromFile(context, key, key);
    }

    public static <T> T getObjectFromFile(Context context, String fileName, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // A missing key yields the empty default, which decodes to no bytes. The ObjectInputStream
        // constructor then fails on the stream header, and the method logs and returns null.
        String objectVal = sharedPreferences.getString(key, "");
        byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        T t = null;
        try {
            bais = new ByteArrayInputStream(buffer);
            ois = new ObjectInputStream(bais);
            // Unchecked cast: because of erasure nothing is checked here, so a stored object of
            // the wrong type surfaces as ClassCastException where the caller uses the result.
            t = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.logError("SP", "getObjFromSp exception 1 :" + e.getMessage());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    LogUtils.logError("SP", "getObjFromSp exception 2 :" + e.getMessage());
                }
            }
        }
        return t;
    }

    /**
     * 读取文件中的String字符串，默认值为null
     *
     * @param context Context.
     * @param key     存储的key值
     */
    public static String getString(Context context, String key) {
        // A missing key gives null, but a null Context gives an empty string, so callers should
        // test for both, as TextUtils.isEmpty does.
        return getStringWithDefault(context, key, null);
    }

    /**
     * 读取文件中的String字符串
     *
     * @param context      {@code Context}.
     * @param key          存储的key值
     * @param defaultValue defaultValue
     */
    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        // Returns an empty string for a null Context regardless of defaultValue.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Like getStringWithDefault but for the named file, with the same empty-string result for a
     * null Context.
     */
    public static String getStringFromFile(Context context, String fileName, String key, String defaultValue) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * True only when a non-empty code is stored; the locale fallback in getCountryCode is not
     * considered.
     */
    public static boolean hasCountryCode() {
        Context context = MyApplication.getInstance();
        String countryCode = getString(context, "config_country_code");
        return !TextUtils.isEmpty(countryCode);
    }

    /**
     * 将boolean数值存储到文件中
     *
     * @param context = {@code Context}
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putBooleanToFile(Context context, String fileName, String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 将Boolean数值存储到文件中
     *
     * @param context {@code Context}.
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 将int类型数值存储到文件中
     *
     * @param context {@code Context}.
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putInt(Context context, String key, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 将long类型值存储到文件中
     *
     * @param context {@code Context}.
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putLong(Context context, String key, long value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 将String字符串存储到文件中
     *
     * @param context {@code Context}.
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putString(Context context, String key, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // The editor treats a null value as removal of the key, so getString afterwards returns
        // its default.
        return editor.commit();
    }

    /**
     * 将String字符串存储到文件中
     *
     * @param context {@code Context}.
     * @param key     存储的key值
     * @param value   存储的值
     */
    public static boolean putStringToFile(Context context, String fileName, String key, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 读取会话id
     *
     * @return 会话id
     */
    public static String getSessionId(Context context) {
        // Empty when no session is stored, it fails to decode, or the Context is null.
        UserSession userSession = getUserSession(context);
        if (userSession != null) {
            return userSession.getSessionId();
        }
        return "";
    }

    /**
     * 获取用户会话信息
     */
    public static UserSession getUserSession(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_user_session",
                Context.MODE_PRIVATE);
        // Null when no session was ever saved. That null goes on to Base64.decode, and any
        // exception it or the unparcelling throws turns into a null return in the catch below.
        String base64 = sharedPreferences.getString("login_user_session", null);
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // the Parcelable is read.
            parcel.setDataPosition(0);
            // UserSession's class loader lets the parcel find its creator; a session cleared by
            // clearLoginSession reads back as null here.
            return parcel.readParcelable(UserSession.class.getClassLoader());
        } catch (Exception e) {
            return null;
        } finally {
            // The return value is computed before the finally block runs, so recycling does not
            // affect it.
            parcel.recycle();
        }
    }

    /**
     * 移除默认文件中指定key的数据
     *
     * @param context Context
     * @param key     要移除的key值
     */
    public static boolean removeKey(Context context, String key) {
        if (context == null) {
            return false;
        }
        // Same as removeKeyFromFile, applied to the default file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }
}
