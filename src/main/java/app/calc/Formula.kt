/*
 * Evaluates a flat expression in three steps. It trims stray operators from both ends, then splits
 * the text into parallel lists, where operand i and operand i+1 sit either side of operator i.
 * Operators reporting isMultiplicative are applied first, the rest left to right. For "2+3*4" the
 * lists start as [2,3,4] and [+,*]. They become [2,12] and [+], then [14].
 */
package app.calc

class Formula {
    private val operators: ArrayList<Operator> = ArrayList()
    private val operands: ArrayList<Operand> = ArrayList()

    fun evaluate(text: String): String {
        // Strip leading and trailing operators
        var start = 0
        var end = text.length - 1
        var isLastOperator = false
        // Skips operators from the front until a digit or a minus sign is found, then trims
        // operators from the end, e.g. "+5*3-" becomes "5*3".
        for (i in start..end) {
            val c = text[if (isLastOperator) end else i]
            val operator = Operator.isOperator(c)

            if (!isLastOperator) {
                if (operator && c != '-') {
                    start += 1
                    continue
                }
                isLastOperator = true
                continue
            }

            if (operator) end--
            else break
        }

        // Empty input leaves an empty string, which comes back as an empty result.
        val s = text.subSequence(start, end + 1).toString()
        tokenize(s)

        // filter returns a new list, so removing from operators inside forEach is allowed.
        operators.filter { it.isMultiplicative() }
            .forEach {
                applyOperator(it)
                operators.remove(it)
            }

        while (operators.size > 0) {
            val operator = operators[0]
            applyOperator(operator)
            operators.remove(operator)
        }

        println("symbols$operators")
        println("elements$operands")

        // By now every operator is applied, leaving one operand.
        val result = operands[operands.size - 1].resolveValue()

        return result
    }

    /**
     * Folds the two operands around op into one result. Removing op afterwards keeps both lists
     * aligned.
     */
    private fun applyOperator(op: Operator) {
        val left = operators.indexOf(op)
        val right = left + 1
        val leftOperand = operands[left]
        val rightOperand = operands[right]
        val calculate = Operator.calculate(leftOperand.resolveValue(), rightOperand.resolveValue(), op.getSymbol())

        operands[left] = Operand(calculate)
        operands.removeAt(right)
    }

    /**
     * A sign at index 0, or right after another operator, is kept inside the operand. So "3*-2"
     * yields operands [3,-2] and operator [*]. A final operator is dropped.
     */
    private fun tokenize(formulaStr: String) {
        operators.clear()
        operands.clear()
        operands.add(Operand())
        var lastOperatorIndex = -1

        for (i in formulaStr.indices) {
            val currentChar = formulaStr[i]
            if (Operator.isOperator(currentChar) && i == (formulaStr.length - 1)) break

            if (Operator.isOperator(currentChar) && 1 != (i - lastOperatorIndex)) {
                if (1 == (i - lastOperatorIndex)) {
                    operands[operands.size - 1].append(currentChar)
                } else {
                    operators.add(Operator(currentChar))
                    operands.add(Operand())
                }
                lastOperatorIndex = i
            } else {
                operands[operands.size - 1].append(currentChar)
            }
        }
    }
}
