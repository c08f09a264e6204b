package math;

/**
 * 实数常量
 *
 */
public final class NumericConstants extends MathUtils {
    /**
     * The {@code double} value that is closer than any other to <i>pi</i>,
     * the ratio of the circumference of a circle to its diameter.
     * 圆周率
     */
    public static final double PI = 3.14159265358979323846;

    /**
     * The {@code double} value that is closer than any other to <i>e</i>,
     * the base of the natural logarithms.
     * 欧拉数
     */
    public static final double E = 2.7182818284590452353602874713526624977572;
}
