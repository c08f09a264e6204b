/*
 * Derives double tolerances from Math.ulp(1.0), which is 2^-52 or about 2.22e-16. Its square root
 * is 2^-26, its fourth root 2^-13, and their reciprocals are 2^26 and 2^13; ln 2 is included too.
 * Each field is built from the one before it, so the order of declaration must stay as it is.
 */
package math;

import androidx.annotation.NonNull;

import jvm.ConstantValue;

/**
 * 数学常量
 */
public final class MathConstants {
    @NonNull
    public static final MathConstants INSTANCE = new MathConstants();

    /**
     * log(2)
     */
    @ConstantValue
    public static final double LN_2 = Math.log(2.0);

    /**
     * eps 判定机器的舍入误差
     * 就是X+ε != X 这里的ε(epsilon)就是机器eps。
     */
    @ConstantValue
    public static final double EPSILON = Math.ulp(1.0);

    /**
     * sqrt(eps)
     */
    @ConstantValue
    public static final double SQRT_EPSILON = Math.sqrt(EPSILON);

    /**
     * sqrt(sqrt(eps))
     */
    @ConstantValue
    public static final double FOURTH_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);

    /**
     * 1 / sqrt(eps)
     */
    @ConstantValue
    public static final double INV_SQRT_EPSILON = 1 / SQRT_EPSILON;

    /**
     * 1 / sqrt(sqrt(eps))
     */
    @ConstantValue
    public static final double INV_FOURTH_ROOT_EPSILON = 1 / FOURTH_ROOT_EPSILON;

}
