/*
 * Does double arithmetic through BigDecimal values built from Double.toString, so each operand is
 * its short decimal form. For example, add(0.1, 0.2) gives 0.3, not 0.30000000000000004.
 */
package com.hikvision.automobile.utils;

import java.math.BigDecimal;

public class DecimalUtils {

    /**
     * @param v1:被除数
     * @param v2:除数
     * @param scale:表示需要精确到小数点后有效数字的计数
     * @return 当发生除不尽的情况时会选择四舍五入的方式
     */
    public static double divide(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("Parameter error");
        }
        // NaN or infinite inputs make the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, divide(10, 3, 2) gives 3.33 and divide(2, 3, 2) gives 0.67. A zero divisor
        // throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 乘法
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, multiply(1.1, 3) gives 3.3, where plain double math gives
        // 3.3000000000000003.
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 减法
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 加法
     *
     * @param v1
     * @param v2
     * @return
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 四舍五入 保留2位小数
     *
     * @param v1
     * @return
     */
    public static String formatTwoDecimals(double v1) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
        // Converting back to double drops trailing zeros. For example, 2.5 gives "2.5", 1.005
        // gives "1.01" and 1.234 gives "1.23".
        return String.valueOf(b1.doubleValue());
    }

}
