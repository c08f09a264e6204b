package math;

/**
 * Numeric helpers; NumericConstants extends it.
 */
public class MathUtils {
    /** Rounds to the nearest int, halves up (2.5 gives 3). */
    public static int toRoundedInt(Number value) {
        // Math.round gives a long, and the cast keeps its low 32 bits, so values beyond the Int
        // range wrap; -2.5 rounds to -2.
        return (int) Math.round(value.doubleValue());
    }
}
