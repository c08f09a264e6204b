/*
 * Converts between floating-point and unsigned values and wraps unsigned arithmetic and string
 * conversion as top-level functions. Float inputs widen to Double, where NaN and values at or
 * below zero become 0 and values at or above the maximum clamp to it.
 */
package unsigned

fun doubleToUInt(d: Double): UInt {
    if (d.isNaN()) return 0u
    if (d <= uintToDouble(0u)) return 0u
    if (d >= uintToDouble(UInt.MAX_VALUE)) return UInt.MAX_VALUE
    // A toInt on larger values would saturate, so only the excess is converted and Int.MAX_VALUE
    // is added back with wrapping. For example, 3e9 gives 852516353, which wraps to -1294967296,
    // and that reads as 3000000000 unsigned.
    return if (d <= Int.MAX_VALUE) d.toInt().toUInt()
    else ((d - Int.MAX_VALUE).toInt() + Int.MAX_VALUE).toUInt()
}

fun doubleToULong(d: Double): ULong {
    if (d.isNaN()) return 0u
    if (d <= ulongToDouble(0u)) return 0u
    if (d >= ulongToDouble(ULong.MAX_VALUE)) return ULong.MAX_VALUE
    // As a Double, Long.MAX_VALUE is 2^63, so adding Long.MIN_VALUE to the excess sets the top bit
    // and restores d.
    return if (d < Long.MAX_VALUE) d.toLong().toULong()
    else ((d - Long.MAX_VALUE).toLong() + Long.MIN_VALUE).toULong()
}

fun floatToUInt(f: Float): UInt = doubleToUInt(f.toDouble())

fun floatToULong(f: Float): ULong = doubleToULong(f.toDouble())

fun compareUInts(i1: UInt, i2: UInt): Int = i1.compareTo(i2)

fun divideUInts(i1: UInt, i2: UInt): UInt = i1 / i2

fun remainderUInts(i1: UInt, i2: UInt): UInt = i1 % i2

fun uintToDouble(i: UInt): Double = i.toDouble()

fun uintToFloat(i: UInt): Float = i.toFloat()

fun uintToLong(i: UInt): Long = i.toLong()

fun uintToString(i: UInt): String = i.toString()

fun uintToStringRadix(i: UInt, radix: Int): String = i.toULong().toString(radix)

fun uintToULong(i: UInt): ULong = i.toULong()

fun compareULongs(l1: ULong, l2: ULong): Int = l1.compareTo(l2)

fun divideULongs(l1: ULong, l2: ULong): ULong = l1 / l2

fun remainderULongs(l1: ULong, l2: ULong): ULong = l1 % l2

fun ulongToDouble(l: ULong): Double = l.toDouble()

fun ulongToFloat(l: ULong): Float = l.toFloat()

fun ulongToString(l: ULong): String = l.toString()

fun ulongToStringRadix(l: ULong, radix: Int): String = l.toString(radix)
