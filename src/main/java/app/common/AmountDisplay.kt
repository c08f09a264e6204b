/*
 * Turns amounts into display text through per-thread cached DecimalFormat patterns. The patterns
 * are grouped with up to two decimals, fixed one decimal, or grouped with exactly two decimals;
 * many variants add a yen sign. AmountFormatter exposes three of them as static methods for Java
 * callers.
 */
package app.common

/**
 * Formats a monetary amount with the default pattern.
 */
fun formatWithSign(amount: Double, sign: String = ""): String {
    // With "###,###.##", trailing zeros are dropped: 1234.5 with sign "+" gives "+1,234.5".
    // Because no integer digit is required, 0.5 gives ".5".
    return sign + DecimalFormatThreadLocal.getFormat("###,###.##").format(amount)
}

fun formatWithYenSign(amount: Double, sign: String = ""): String {
    return "$sign¥${DecimalFormatThreadLocal.getFormat("###,###.##").format(amount)}"
}

fun formatYen(amount: Float): String {
    return "¥${DecimalFormatThreadLocal.getFormat("###,###.##").format(amount)}"
}

fun formatYen(amount: Long): String {
    return "¥${DecimalFormatThreadLocal.getFormat("###,###.##").format(amount)}"
}

fun formatYenOneDecimal(amount: Double): String {
    return "¥${DecimalFormatThreadLocal.getFormat("0.0").format(amount)}"
}

fun formatOneDecimal(amount: Double): String {
    return DecimalFormatThreadLocal.getFormat("0.0").format(amount)
}

fun formatYenTwoDecimals(amount: Double): String {
    // "###,##0.00" keeps at least one integer digit and exactly two decimals, so 0.5 gives "¥0.50"
    // and 1234 gives "¥1,234.00".
    return "¥${DecimalFormatThreadLocal.getFormat("###,##0.00").format(amount)}"
}

fun formatYenTwoDecimals(amount: Long): String {
    return "¥${DecimalFormatThreadLocal.getFormat("###,##0.00").format(amount)}"
}

fun formatTwoDecimals(amount: Double): String {
    return DecimalFormatThreadLocal.getFormat("###,##0.00").format(amount)
}

/**
 * The amount formats under the name AmountFormatter: grouped with up to two decimals, and a
 * percentage with two decimals.
 */
object AmountFormatter {
    @JvmStatic
    fun format(amount: Double): String = formatWithSign(amount)

    @JvmStatic
    fun formatAmount(amount: Double): String = formatWithSign(amount)

    /**
     * No percent sign is added; 12.3 gives "12.30".
     */
    @JvmStatic
    fun formatPercent(percent: Double): String = formatTwoDecimals(percent)
}
