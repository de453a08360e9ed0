/*
 * Rates a password into four levels, declared from lowest to highest as RISKY, WEAK, NORMAL and
 * STRONG. Each level has its own check of length and of which character classes appear: digits,
 * lowercase, uppercase and anything else. match first returns RISKY for the account name, its
 * reverse or a listed common password, then tries the checks from the last constant back to the
 * first and takes the first that passes. getPasswordLevelInt turns the level into 0 to 3,
 * setTextAndColor turns it into a label and color, and the Parcelable code sends a constant as its
 * ordinal.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public enum PasswordLevelUtil implements Parcelable {

    /**
     * 在弱密码列表 || 长度不够8位 || 与账号一致 || 10种以内常用弱密码
     */
    RISKY(R.string.password_level_risky) {
        @Override
        protected boolean check(@NonNull String password) {
            // 长度不够8位
            if (password.length() < MIN_LENGTH) {
                return true;
            }
            // 10种以内常用弱密码（只包含数字、只包含小写字母、只包含大写字母、只包含特殊符号/表情/汉字）
            for (Pattern simplePattern : SIMPLE_PATTERNS) {
                if (simplePattern.matcher(password).matches()) {
                    return true;
                }
            }
            return true;
        }
    },

    /**
     * len >= 8 && 只包含数字+1种其他 || 长度>8 && 只包含数字+字母
     * !special symbol not include cn char
     */
    WEAK(R.string.password_level_weak) {
        // Passes with at least 8 characters and exactly two classes, one being digits and neither
        // being symbols. "abcd1234" (digits and lowercase) passes, while "abcd12!!" finds a third
        // class and fails.
        @Override
        protected boolean check(@NonNull String password) {
            if (password.length() < MIN_LENGTH) {
                return false;
            }

            // Classes are gathered in CLASS_PATTERNS order, and the scan stops early once a third
            // is found, since three classes belong to STRONG.
            List<Pattern> patterns = new ArrayList<Pattern>(CLASS_PATTERNS.length);
            for (Pattern classPattern : CLASS_PATTERNS) {
                if (classPattern.matcher(password).matches()) {
                    patterns.add(classPattern);
                    if (patterns.size() > 2) {
                        return false;
                    }
                }
            }
            if (patterns.size() == 2 && patterns.contains(HAS_DIGIT) && !patterns.contains(HAS_SYMBOL)) {
                return true;
            }
            return false;
        }
    },

    /**
     * len >= 8 && 2种 && (不含数字 || 含特殊符号)
     */
    NORMAL(R.string.password_level_normal) {
        // Passes with at least 8 characters and exactly two classes that either lack digits or
        // include symbols, such as "abcdEFGH" or "12345678!". So an 8-plus two-class password is
        // NORMAL or WEAK, never both.
        @Override
        protected boolean check(@NonNull String password) {
            if (password.length() < MIN_LENGTH) {
                return false;
            }
            List<Pattern> patterns = new ArrayList<Pattern>(CLASS_PATTERNS.length);
            for (Pattern classPattern : CLASS_PATTERNS) {
                if (classPattern.matcher(password).matches()) {
                    patterns.add(classPattern);
                    if (patterns.size() > 2) {
                        return false;
                    }
                }
            }
            if (patterns.size() == 2 && (!patterns.contains(HAS_DIGIT) || patterns.contains(HAS_SYMBOL))) {
                return true;
            }
            return false;
        }
    },

    /**
     * len >= 8 && 3+种
     */
    STRONG(R.string.password_level_strong) {
        @Override
        protected boolean check(@NonNull String password) {
            if (password.length() < MIN_LENGTH) {
                return false;
            }
            List<Pattern> patterns = new ArrayList<Pattern>(CLASS_PATTERNS.length);
            for (Pattern classPattern : CLASS_PATTERNS) {
                if (classPattern.matcher(password).matches()) {
                    patterns.add(classPattern);
                    // Returns as soon as a third class is seen; for "Abcdefg1" that happens after
                    // digits, lowercase and uppercase are found.
                    if (patterns.size() == 3) {
                        return true;
                    }
                }
            }
            if (patterns.size() >= 3) {
                return true;
            }
            return false;
        }
    };

    /**
     * Compared with String.length, which counts UTF-16 units, so a character outside the Basic
     * Multilingual Plane counts as two.
     */
    private static final int MIN_LENGTH = 8;

    /**
     * 常用弱密码列表
     */
    @NonNull
    private static final List<String> COMMON_PASSWORDS = Arrays.asList(
            "admin@123", "P@ssw0rd", "1qazxsw2", "Password123", "qwe123!@#", "admin123",
            "q1w2e3r4", "Huawei@123", "12345qwert!@#$%", "1qaz#EDC5tgb", "root123!@#", "abcd123456",
            "root@123", "123qwe!@#", "123qweasd", "welcome@123", "1q2w3e4r", "system123",
            "!@#$qwerASDF", "4rfv$RFV", "cyidc!@#", "huawei@123", "1qaz2wsx", "Admin@123",
            "Administrator", "Admin321", "Linux123", "root2012", "root@2012", "admin@2012",
            "root@root", "iptv1234", "iptv@123", "admin1234", "admin12345", "admin888",
            "admin@123456", "admin@321", "admin_!@#", "admin_!@#$", "admin_1234", "adminsec1234", "Abc123"
    );

    @NonNull
    private static final Pattern DIGITS_ONLY = Pattern.compile("^[0-9]*$");
    @NonNull
    private static final Pattern LOWER_ONLY = Pattern.compile("^[a-z]*$");
    @NonNull
    private static final Pattern UPPER_ONLY = Pattern.compile("^[A-Z]*$");
    /**
     * Everything other than ASCII letters and digits falls in this class, including spaces,
     * accented letters, Chinese characters and emoji.
     */
    @NonNull
    private static final Pattern SYMBOLS_ONLY = Pattern.compile("^[^0-9a-zA-Z]*$");

    /**
     * Used with matches(), so the leading and trailing .* let the class appear anywhere in the
     * password.
     */
    @NonNull
    private static final Pattern HAS_DIGIT = Pattern.compile(".*[0-9].*");
    @NonNull
    private static final Pattern HAS_LOWER = Pattern.compile(".*[a-z].*");
    @NonNull
    private static final Pattern HAS_UPPER = Pattern.compile(".*[A-Z].*");
    @NonNull
    private static final Pattern HAS_SYMBOL = Pattern.compile(".*[^0-9a-zA-Z].*");

    @NonNull
    private static final Pattern[] SIMPLE_PATTERNS = {DIGITS_ONLY, LOWER_ONLY, UPPER_ONLY, SYMBOLS_ONLY};

    /**
     * The four classes whose count and mix decide between WEAK, NORMAL and STRONG.
     */
    @NonNull
    private static final Pattern[] CLASS_PATTERNS = {HAS_DIGIT, HAS_LOWER, HAS_UPPER, HAS_SYMBOL};

    /**
     * Cached enum values for {@link android.os.Parcelable}
     */
    @NonNull
    private static final PasswordLevelUtil[] CACHED_VALUES = values();

    /**
     * Reads the ordinal written by writeToParcel and indexes CACHED_VALUES, so reordering or
     * inserting constants changes how existing parcels decode.
     */
    public static final Parcelable.Creator<PasswordLevelUtil> CREATOR = new Parcelable.Creator<PasswordLevelUtil>() {

        @Override
        public PasswordLevelUtil createFromParcel(@NonNull Parcel in) {
            // An int outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return CACHED_VALUES[in.readInt()];
        }

        @Override
        public PasswordLevelUtil[] newArray(int size) {
            return new PasswordLevelUtil[size];
        }
    };

    /**
     * get password level int  0,1,2,3
     */

    public static int getPasswordLevelInt(String name, String password) {
        // match runs before the empty check, so a null name or password throws here instead of
        // returning 0. An empty password reaches match, comes back RISKY, and yields 0 either way.
        PasswordLevelUtil passwordLevelUtil = match(name, password);

        if (TextUtils.isEmpty(password)) {
            return 0;
        } else if (STRONG == passwordLevelUtil) {
            return 3;
        } else if (NORMAL == passwordLevelUtil) {
            return 2;
        } else if (WEAK == passwordLevelUtil) {
            return 1;
        } else if (RISKY == passwordLevelUtil) {
            return 0;
        }

        return 0;
    }

    @NonNull
    public static PasswordLevelUtil match(@NonNull String name, @NonNull String password) {

        // The reversed name rejects, for example, "nimda" for account "admin". These comparisons
        // and the list lookup are exact and case-sensitive, so "ADMIN123" is not caught by
        // "admin123".
        StringBuffer stringBuffer = new StringBuffer(name).reverse();
        // 与账号一致
        if (password.equals(name) || password.equals(stringBuffer.toString()) || COMMON_PASSWORDS.contains(password)) {
            return RISKY;
        }
        PasswordLevelUtil[] values = values();
        // Going from the highest ordinal down means a password passing several checks gets the
        // highest level, so the declaration order of the constants is part of the logic.
        for (int i = values.length - 1; i >= 0; --i) {
            if (values[i].check(password)) {
                return values[i];
            }
        }
        return RISKY;
    }

    protected abstract boolean check(@NonNull String password);

    /**
     * The string resource id is accepted but not stored; setTextAndColor picks its labels
     * directly.
     */
    private PasswordLevelUtil(@StringRes int levelStringIdRes) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @NonNull
    public PasswordLevelUtil sameValue() {
        // Enum constants are singletons, so this returns the very constant it is called on.
        return valueOf(name());
    }

    /**
     * An empty password shows "- -" in color_333333 whatever match returned. WEAK and RISKY share
     * one color resource but get different labels.
     */
    public static void setTextAndColor(Context context, String name, String password, TextView textView) {

        PasswordLevelUtil passwordLevelUtil = match(name, password);

        if (TextUtils.isEmpty(password)) {
            textView.setText("- -");
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else if (STRONG == passwordLevelUtil) {
            textView.setText(context.getString(R.string.password_level_strong));
            textView.setTextColor(context.getResources().getColor(R.color.color_47af52));
        } else if (NORMAL == passwordLevelUtil) {
            textView.setText(context.getString(R.string.password_level_normal));
            textView.setTextColor(context.getResources().getColor(R.color.color_ff9000));
        } else if (WEAK == passwordLevelUtil) {
            textView.setText(context.getString(R.string.password_level_weak));
            textView.setTextColor(context.getResources().getColor(R.color.color_fd4325));
        } else if (RISKY == passwordLevelUtil) {
            textView.setText(context.getString(R.string.password_level_risky));
            textView.setTextColor(context.getResources().getColor(R.color.color_fd4325));
        }
    }


}
