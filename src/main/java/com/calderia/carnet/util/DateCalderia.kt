package com.calderia.carnet.util

import com.calderia.carnet.ui.CalderiaStrings
import java.util.Calendar

/**
 * جميع العناصر التقويمية بلغة Calderia.
 */
object DateCalderia {

    // أرقام PUA
    private val DIG = arrayOf(
        "\uDBFF\uDF7C", // 0
        "\uDBFF\uDF7D", // 1
        "\uDBFF\uDF7E", // 2
        "\uDBFF\uDF7F", // 3
        "\uDBFF\uDF80", // 4
        "\uDBFF\uDF81", // 5
        "\uDBFF\uDF82", // 6
        "\uDBFF\uDF83", // 7
        "\uDBFF\uDF84", // 8
        "\uDBFF\uDF85"  // 9
    )

    // أسماء الأيام — índice = Calendar.DAY_OF_WEEK - 1
    // Calendar: 1=Sunday … 7=Saturday
    private val DAYS_FULL = arrayOf(
        "\uDBFF\uDF89\uDBFF\uDF9C\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E", // 0 = Domingo
        "\uDBFF\uDF88\uDBFF\uDF9C\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E", // 1 = Lunes
        "\uDBFF\uDF86\uDBFF\uDF9F\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E", // 2 = Martes
        "\uDBFF\uDF8A\uDBFF\uDF9F\uDBFF\uDFCC\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E", // 3 = Miércoles
        "\uDBFF\uDF8C\uDBFF\uDF9F\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E", // 4 = Jueves
        "\uDBFF\uDF91\uDBFF\uDFA7\uDBFF\uDF86\uDBFF\uDFA0\uDBFF\uDF91\uDBFF\uDF9C",                   // 5 = Viernes
        "\uDBFF\uDF8B\uDBFF\uDFA0\uDBFF\uDF9A\uDBFF\uDFA2\uDBFF\uDF8C\uDBFF\uDF9D\uDBFF\uDF95\uDBFF\uDF9E"  // 6 = Sábado
    )

    // Días abreviados (3 letras)
    private val DAYS_SHORT = arrayOf(
        "\uDBFF\uDF89\uDBFF\uDF9C\uDBFF\uDF9A", // Dom
        "\uDBFF\uDF88\uDBFF\uDF9C\uDBFF\uDF9A", // Lun
        "\uDBFF\uDF86\uDBFF\uDF9F\uDBFF\uDF9A", // Mar
        "\uDBFF\uDF8A\uDBFF\uDF9F\uDBFF\uDFCC", // Mié
        "\uDBFF\uDF8C\uDBFF\uDF9F\uDBFF\uDF9A", // Jue
        "\uDBFF\uDF91\uDBFF\uDFA7\uDBFF\uDF86", // Vie
        "\uDBFF\uDF8B\uDBFF\uDFA0\uDBFF\uDF9A"  // Sáb
    )

    // Meses — índice = Calendar.MONTH (0-11)
    private val MONTHS = arrayOf(
        "\uDBFF\uDF9E\uDBFF\uDF8F\uDBFF\uDFA3\uDBFF\uDF86\uDBFF\uDFB6\uDBFF\uDF9C\uDBFF\uDF8B\uDBFF\uDF9C\uDBFF\uDF8B",
        // 0 = Enero
        "\uDBFF\uDF9C\uDBFF\uDF8D\uDBFF\uDFCC\uDBFF\uDF9C\uDBFF\uDF99\uDBFF\uDFB6\uDBFF\uDF9C\uDBFF\uDF8B\uDBFF\uDF9C\uDBFF\uDF8B",
        // 1 = Febrero
        "\uDBFF\uDF9E\uDBFF\uDF8D\uDBFF\uDFA1\uDBFF\uDF98",
        // 2 = Marzo
        "\uDBFF\uDF9C\uDBFF\uDF9D\uDBFF\uDF8B\uDBFF\uDFA2\uDBFF\uDF86\uDBFF\uDF9E\uDBFF\uDF8D\uDBFF\uDFA1\uDBFF\uDF98",
        // 3 = Abril
        "\uDBFF\uDF9C\uDBFF\uDF8D\uDBFF\uDFA0\uDBFF\uDF99\uDBFF\uDFA7\uDBFF\uDF86",
        // 4 = Mayo
        "\uDBFF\uDF9C\uDBFF\uDF8D\uDBFF\uDF9E\uDBFF\uDF86\uDBFF\uDFA7\uDBFF\uDF86",
        // 5 = Junio
        "\uDBFF\uDF9C\uDBFF\uDF8D\uDBFF\uDF9D\uDBFF\uDF91\uDBFF\uDFCC\uDBFF\uDF9F\uDBFF\uDF8A",
        // 6 = Julio
        "\uDBFF\uDF9C\uDBFF\uDFBB\uDBFF\uDFAA\uDBFF\uDF99\uDBFF\uDFA3\uDBFF\uDF93",
        // 7 = Agosto
        "\uDBFF\uDFB6\uDBFF\uDF9C\uDBFF\uDF9A\uDBFF\uDFA3\uDBFF\uDF8D",
        // 8 = Septiembre
        "\uDBFF\uDF9E\uDBFF\uDF8F\uDBFF\uDFA3\uDBFF\uDF89\uDBFF\uDFA3\uDBFF\uDF88",
        // 9 = Octubre
        "\uDBFF\uDFB2\uDBFF\uDF9C\uDBFF\uDF91\uDBFF\uDFA2\uDBFF\uDF8D\uDBFF\uDFA0\uDBFF\uDF9A",
        // 10 = Noviembre
        "\uDBFF\uDF9E\uDBFF\uDF90\uDBFF\uDFAE\uDBFF\uDF9E\uDBFF\uDF93"
        // 11 = Diciembre
    )

    /**
     * Converts a non-negative number to a string of Calderia digits.
     * Negative numbers are returned as plain decimal text.
     */
    fun toAy(n: Int): String {
        // Negative values fall back to plain decimal text, so the result can mix scripts.
        if (n < 0) return n.toString()
        // Zero needs its own case because the loop below would emit nothing for 0.
        if (n == 0) return DIG[0]
        return buildString {
            val digits = ArrayDeque<Int>()
            var v = n
            // Digits come out least significant first, and addFirst restores reading order; 2024
            // gives 2, 0, 2, 4.
            while (v > 0) { digits.addFirst(v % 10); v /= 10 }
            for (d in digits) append(DIG[d])
        }
    }

    /**
     * Converts a number clamped to 00-99 into two Calderia digits,
     * units digit first, then tens digit.
     */
    fun toAy2Rev(n: Int): String {
        // Out-of-range values are clamped, so 150 shows as 99 and -5 as 00.
        val value = n.coerceIn(0, 99)
        // Pads to two characters and swaps them; 7 becomes "07", then "70".
        val shaped = value.toString().padStart(2, '0').let { "${it[1]}${it[0]}" }
        // Subtracting '0' turns each character into its DIG index, 0 to 9.
        return shaped.map { DIG[it - '0'] }.joinToString("")
    }

    /** Month name for calendar.get(Calendar.MONTH) [0-11] */
    fun monthName(month0to11: Int): String = MONTHS[month0to11.coerceIn(0, 11)]

    /** Day name for calendar.get(Calendar.DAY_OF_WEEK) [1-7] */
    fun dayFull(javaDayOfWeek: Int): String = DAYS_FULL[(javaDayOfWeek - 1).coerceIn(0, 6)]

    /** Short day: "Lun", "Mar", etc. */
    fun dayShort(javaDayOfWeek: Int): String = DAYS_SHORT[(javaDayOfWeek - 1).coerceIn(0, 6)]

    // ── Etiquetas completas ───────────────────────────────────────────────────

    /**
     * Time label: minutes, a ratio sign (∶), then hours, each as two Calderia digits.
     */
    fun timeLabel(timestamp: Long): String {
        // Uses the device's default time zone, so the same timestamp can show different hours on
        // different devices.
        val cal = Calendar.getInstance().apply { this.timeInMillis = timestamp }
        val h = cal.get(Calendar.HOUR_OF_DAY)
        val mi = cal.get(Calendar.MINUTE)
        // Minutes come before hours and each pair is reversed; 09:05 comes out as the digits 5 0 ∶
        // 9 0.
        return "${toAy2Rev(mi)}∶${toAy2Rev(h)}"
    }

    /**
     * Etiqueta relativa: "aujourdhui", "hier", o fecha "día mes"
     */
    fun relativeLabel(timestamp: Long): String {
        // "Today" is read from the clock on every call, so a label can change after midnight.
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance().apply { this.timeInMillis = timestamp }

        // Both year and day of year must match, or the same date in another year would count as
        // today.
        val isToday = today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)

        // Calendar arithmetic crosses the year boundary: on 1 January, yesterday is 31 December of
        // the previous year.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val isYesterday = yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
            yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)

        // Any other date, including a future one, gets day and month with no year.
        return when {
            isToday     -> CalderiaStrings.aujourdhui
            isYesterday -> CalderiaStrings.hier
            else -> {
                val day   = cal.get(Calendar.DAY_OF_MONTH)
                val month = cal.get(Calendar.MONTH)
                "${toAy(day)} ${monthName(month)}"
            }
        }
    }

    /**
     * Etiqueta completa: "díaDeSemana día mes"
     */
    fun fullDateLabel(timestamp: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
        val dow   = cal.get(Calendar.DAY_OF_WEEK)
        val day   = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get(Calendar.MONTH)
        return "${dayFull(dow)} ${toAy(day)} ${monthName(month)}"
    }

    /**
     * Etiqueta para una tarjeta de nota:
     * "hora - díaDeSemana día, mes año"
     */
    fun noteCardLabel(timestamp: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
        val dow   = cal.get(Calendar.DAY_OF_WEEK)
        val day   = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get(Calendar.MONTH)
        val year  = cal.get(Calendar.YEAR)
        // The year goes through toAy, so 2024 becomes four Calderia digits.
        return "${timeLabel(timestamp)} - ${dayFull(dow)} ${toAy(day)}, ${monthName(month)} ${toAy(year)}"
    }
}
