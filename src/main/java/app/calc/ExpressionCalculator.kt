/*
 * Holds the calculator's input as text and decides, character by character, whether a key press
 * may be added to it. Operands are found by splitting on plus and minus only, so the rules on
 * length and decimals apply to the run after the last plus or minus. getResult hands the whole
 * text to a new Formula, and setResult replaces the text with that answer.
 */
package app.calc

import java.util.regex.Pattern

class ExpressionCalculator {
    private var expression = StringBuilder()

    private val numberPattern: Pattern = Pattern.compile("^*[0-9]*\\.*[0-9]*$")
    private val decimalPattern: Pattern = Pattern.compile("^\\d+(\\.\\d{1,})\$|(^[1-9]\\d*$)")
    private val operatorPattern: Pattern = Pattern.compile("\\+|\\-")

    private companion object {
        const val MAX_DIGITS = 8
    }

    fun deleteLast() {
        if (expression.isNotEmpty()) expression.deleteCharAt(expression.lastIndex)
    }

    /**
     * Checks run in order. Empty input accepts anything. A trailing plus or minus rejects a second
     * one. An operator after an operand is accepted. A dot is accepted only if the operand has
     * none. An operand of exactly "0" loses its zero, so "0" then "5" gives "5". Otherwise, for
     * example, "12" plus "3" is checked as "123".
     */
    private fun canAppend(str: String, newExpression: String): Boolean {
        if (expression.isEmpty()) return true

        val operands = expression.split(operatorPattern)
        val last = operands.last()

        if (last.isEmpty()) return !operatorPattern.matcher(str).matches()

        if (operatorPattern.matcher(str).matches()) return true

        if (str == ".") {
            return !last.contains('.')
        }

        if (last == "0") {
            expression.deleteCharAt(expression.lastIndex)
            return true
        }

        // This accepts digits with a fraction, or a whole number not starting with 0.
        // exceedsLength then limits the operand to 8 whole digits and 2 decimals.
        val matchesDecimal = decimalPattern.matcher(operands.last() + str).matches()
        val exceedsLength = exceedsLength(newExpression.split(operatorPattern).last())

        return matchesDecimal && !exceedsLength
    }

    fun clear() {
        expression.clear()
    }

    fun getExpression() = expression.toString()

    fun getResult(): String {
        val formula = Formula()
        val evaluate = formula.evaluate(expression.toString())
        return evaluate
    }

    fun hasOperator(): Boolean = operatorPattern.matcher(expression).find()

    fun append(text: String) {
        if (!canAppend(text, expression.toString() + text)) return

        // A dot after an empty text or an operator becomes "0.", so "5+" then "." gives "5+0.".
        if (text == "." && (expression.isEmpty() || !expression.last().isDigit())) {
            expression.append("0.")
            return
        }

        expression.append(text)
    }

    fun isValidExpression(value: String?): Boolean {
        val pattern = Pattern.compile("^(\\-?\\d+[\\.\\+\\-\\*\\/]?)*\\-?\\d+\$")
        return value != null && pattern.matcher(value).matches()
    }

    fun exceedsLength(s: String): Boolean {
        // Trailing empty pieces are dropped, so "12." counts as one part. Text with two or more
        // dots returns false.
        val strings = s.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (strings.size == 1) return strings[0].length > MAX_DIGITS
        if (strings.size == 2) return strings[0].length > MAX_DIGITS || strings[1].length > 2

        return false
    }

    fun setResult(result: String) {
        expression.clear()
        expression.append(result)
    }
}
