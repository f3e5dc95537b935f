/*
 * Checks pure rules without Android: lunar conversion at new years, leap months and the ends of
 * its range, the next run time of the hourly refresh, and the weather icon index and description
 * for given codes.
 */
package com.zalroria.weather

import com.zalroria.weather.calendar.LunarCalendar
import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RulesTest {
    private val calendar = LunarCalendar()

    /**
     * Turns a conversion into [day, month, year, leap flag as 1 or 0], or null when dateFor finds
     * the date out of range.
     */
    private fun lunar(year: Int, month: Int, day: Int) =
        calendar.dateFor(year, month, day)?.let { listOf(it.day, it.month, it.year, if (it.isLeapMonth) 1 else 0) }

    @Test
    fun lunarNewYearsAndTheDayBefore() {
        assertEquals(listOf(1, 1, 2007, 0), lunar(2007, 2, 17))
        assertEquals(listOf(1, 1, 2024, 0), lunar(2024, 2, 10))
        assertEquals(listOf(1, 1, 2026, 0), lunar(2026, 2, 17))
        assertEquals(listOf(30, 12, 2023, 0), lunar(2024, 2, 9))
        assertEquals(listOf(29, 12, 2024, 0), lunar(2025, 1, 28))
    }

    @Test
    fun lunarLeapMonths() {
        assertEquals(listOf(1, 2, 2023, 1), lunar(2023, 3, 22))
        assertEquals(listOf(30, 2, 2023, 0), lunar(2023, 3, 21))
        assertEquals(listOf(1, 4, 2020, 1), lunar(2020, 5, 23))
        assertEquals(listOf(1, 5, 2020, 0), lunar(2020, 6, 21))
    }

    @Test
    fun lunarRangeEnds() {
        assertNull(lunar(1800, 1, 24))
        assertEquals(1800, calendar.dateFor(1800, 1, 25)!!.year)
        assertEquals(2199, calendar.dateFor(2199, 12, 31)!!.year)
        assertNull(lunar(2200, 1, 1))
    }

    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int) = GregorianCalendar(year, month - 1, day, hour, minute)

    private fun next(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { timeInMillis = WeatherRefreshScheduler.nextRunTime(at(year, month, day, hour, minute)) }
            .let { listOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DATE), it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

    @Test
    fun hourlyRunTimes() {
        assertEquals(listOf(2026, 6, 10, 5, 0), next(2026, 6, 10, 3, 20))
        assertEquals(listOf(2026, 6, 10, 15, 0), next(2026, 6, 10, 14, 37))
        assertEquals(listOf(2026, 6, 10, 22, 0), next(2026, 6, 10, 21, 37))
        assertEquals(listOf(2026, 6, 11, 5, 0), next(2026, 6, 10, 22, 0))
        assertEquals(listOf(2027, 1, 1, 5, 0), next(2026, 12, 31, 23, 30))
    }

    @Test
    fun weatherIconsAndDescriptions() {
        assertEquals(3, WeatherPresentation.weatherIconIndex(0, true))
        assertEquals(28, WeatherPresentation.weatherIconIndex(0, false))
        assertEquals(26, WeatherPresentation.weatherIconIndex(2, false))
        assertEquals(5, WeatherPresentation.weatherIconIndex(61, false))
        assertEquals(25, WeatherPresentation.weatherIconIndex(4, true))
        assertEquals("Unknown weather", WeatherPresentation.description(4, true))
        assertEquals("Thời tiết không xác định", WeatherPresentation.description(4, false))
        assertEquals("Mưa", WeatherPresentation.description(63, false))
    }
}
