/*
 * Classifies calculator symbols and does decimal arithmetic on operands held as strings. calculate
 * matches a char against the four symbol constants and passes both strings to one helper, which
 * parses them with BigDecimal and returns text. The static checks look characters up in the
 * concatenated symbol strings. An instance wraps one symbol so it can ask whether that symbol is
 * multiply or divide.
 */
package app.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

// 符号
public class Operator {

    public static final Character PLUS = '+';
    public static final Character MINUS = '-';
    public static final Character MULTIPLY = '×';
    public static final Character DIVIDE = '÷';

    public static final String ALL_OPERATORS = PLUS.toString() + MINUS.toString() + MULTIPLY.toString() + DIVIDE.toString();
    public static final String MULTIPLY_DIVIDE = MULTIPLY.toString() + DIVIDE.toString();

    public Character symbol;

    public Operator(Character symbol) {
        this.symbol = symbol;
    }

    public Character getSymbol() {
        return symbol;
    }

    public boolean isMultiplicative() {
        return isMultiplicativeSymbol(symbol);
    }

    public static String add2(String d1, String d2) {
        // new BigDecimal throws NumberFormatException when either string is not a decimal number,
        // so callers must pass well-formed operands; the same holds for each helper below.
        BigDecimal augend = new BigDecimal(d1);
        BigDecimal addend = new BigDecimal(d2);
        return augend.add(addend).toString();
    }

    public static String subtract2(String d1, String d2) {
        BigDecimal minuend = new BigDecimal(d1);
        BigDecimal subtrahend = new BigDecimal(d2);
        return minuend.subtract(subtrahend).toString();
    }

    public static String multiply2(String d1, String d2) {
        BigDecimal multiplier = new BigDecimal(d1);
        BigDecimal multiplicand = new BigDecimal(d2);
        return multiplier.multiply(multiplicand).toString();
    }

    public static String divide(String d1, String d2) {
        BigDecimal dividend = new BigDecimal(d1);
        BigDecimal divisor = new BigDecimal(d2);

        if (dividend.doubleValue() == 0) {
            return "0";
        }

        if (divisor.doubleValue() == 0) {
            divisor = new BigDecimal(1);
        }

        // Rounds half-up to ten decimal places, then strips trailing zeros and prints without an
        // exponent: "1" ÷ "3" gives 0.3333333333 and "6" ÷ "4" gives 1.5.
        return dividend.divide(divisor, 10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String calculate(String d1, String d2, char operator) {
        // Each Character constant is unboxed here, so the char values are compared; a char
        // matching none of the four falls through to "0".
        if (PLUS == operator) {
            return add2(d1, d2);
        } else if (MINUS == operator) {
            return subtract2(d1, d2);
        } else if (MULTIPLY == operator) {
            return multiply2(d1, d2);
        } else if (DIVIDE == operator) {
            return divide(d1, d2);
        }
        return "0";
    }

    public static boolean isOperator(char ch) {
        return ALL_OPERATORS.indexOf(ch) != -1;
    }

    public static boolean isMultiplicativeSymbol(char ch) {
        return MULTIPLY_DIVIDE.indexOf(ch) != -1;
    }

    /**
     * Tests whether text occurs inside the four-symbol string, so "+" and "+-" both match but "-+"
     * does not.
     */
    public static boolean containsOperator(String text) {
        return ALL_OPERATORS.contains(text);
    }

    @Override
    public String toString() {
        return "Symbol{op=" + symbol + "}";
    }
}
