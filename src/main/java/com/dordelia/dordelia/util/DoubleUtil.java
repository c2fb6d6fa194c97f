/*
 * Performs decimal arithmetic on numeric inputs by turning each value's double into its decimal
 * string, building a BigDecimal from it, and rounding half up. Addition, subtraction and
 * multiplication always round to two places, division to DEF_DIV_SCALE places, and round to a
 * scale the caller gives; no method shares state.
 */
package com.dordelia.dordelia.util;

import java.io.Serializable;
import java.math.BigDecimal;

public class DoubleUtil implements Serializable{

    private static final long serialVersionUID = -3345205828566485102L;

    //默认除法运算精度
    private static final Integer DEF_DIV_SCALE = 2;

    /**
     * 提供精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static BigDecimal add(Number v1, Number v2) {
        // Going through Double.toString gives the short decimal form, so 0.1 becomes exactly 0.1
        // rather than its binary expansion; a null argument throws NullPointerException, and NaN
        // or infinity make the constructor throw NumberFormatException.
        BigDecimal bd1 = new BigDecimal(Double.toString(v1.doubleValue()));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2.doubleValue()));
        BigDecimal result = bd1.add(bd2);
        // Rounds half up to two places, e.g. 1.004 + 0.001 = 1.005 becomes 1.01.
        return result.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static BigDecimal sub(Number v1, Number v2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(v1.doubleValue()));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2.doubleValue()));
        BigDecimal result = bd1.subtract(bd2);
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 提供精确的乘法运算。
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static BigDecimal mul(Number v1, Number v2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(v1.doubleValue()));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2.doubleValue()));
        BigDecimal result = bd1.multiply(bd2);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由DEF_DIV_SCALE指
     * 定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static BigDecimal div(Double v1, Double v2) {
        if (DEF_DIV_SCALE < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        // The quotient itself is rounded, e.g. 10 / 3 gives 3.33; a zero divisor makes divide
        // throw ArithmeticException.
        return bd1.divide(bd2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static BigDecimal round(Double v, Integer scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the requested scale rounds half up, e.g. 2.345 with scale 2 gives
        // 2.35 and with scale 0 gives 2.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP);
    }
}
