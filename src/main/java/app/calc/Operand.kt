/*
 * Collects one operand's characters. resolveValue turns a "%" suffix into a scale by 0.01, and it
 * deletes that suffix from the builder itself. Text without "%" comes back unchanged.
 */
package app.calc

class Operand(operandStr: String? = null) {
    var builder: StringBuilder

    init {
        builder = StringBuilder()
        if (operandStr != null) {
            builder = StringBuilder(operandStr)
        }
    }

    fun append(c: Char) {
        builder.append(c)
    }

    fun scaleByPercent(operand: String?): String {
        val result: String =  Operator.multiply2(operand, "0.01")
        return result
    }

    fun resolveValue(): String {
        val strOperand = builder.toString()
        if (strOperand.endsWith("%")) {
            return scaleByPercent(builder.delete(strOperand.indexOf("%"), builder.length).toString())
        }
        return toString()
    }

    override fun toString(): String {
        val strOperand = builder.toString()

        return strOperand
    }
}
