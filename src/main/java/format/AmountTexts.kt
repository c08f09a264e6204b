package format

import app.common.formatTwoDecimals
import app.common.formatWithSign
import app.common.formatYenTwoDecimals

/** An amount in a list row or an average: "1,234.50". */
fun Double.toAmountText(): String = formatTwoDecimals(this)

/** A period's total: "¥1,234.50". */
fun Double.toTotalAmountText(): String = formatYenTwoDecimals(this)

/** An amount written on a chart, as short as it goes: "1,234.5". */
fun Double.toChartValueText(): String = formatWithSign(this)
