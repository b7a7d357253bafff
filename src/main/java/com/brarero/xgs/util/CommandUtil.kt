/*
 * Turns numeric class indexes into display labels for two label tables; an index outside a table's
 * range gives an empty string.
 */
package com.brarero.xgs.util

object CommandUtil {
    fun getClassic(classic: Int): String {
        return when (classic) {
            0 -> "Class A"
            1 -> "Class B"
            2 -> "Class B+"
            3 -> "Class C"
            4 -> "Class C+"
            5 -> "Class D"
            else -> ""
        }
    }

//    Class N1	Class N2	Class E1	Class E2	Class B+	Class C+
    fun getClassicNew(classic: Int): String {
        return when (classic) {
            0 -> "Class N1"
            1, 2 -> "Class N2"
            3 -> "Class E1"
            4, 5 -> "Class E2"
            6 -> "Class B+"
            7 -> "Class C+"
            else -> ""
        }
    }
}
