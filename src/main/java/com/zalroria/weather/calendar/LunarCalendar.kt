/*
 * Converts Gregorian dates from 25 January 1800 to the end of 2199 into lunar dates, using packed
 * per-year tables. dateFor turns the date into a Julian Day Number with julianDay. It then asks
 * yearInfo for the start day of every lunar month of that year, or of the previous year when the
 * date falls before the lunar new year. Finally it picks the last month that starts on or before
 * the date and counts days from that start. Dates outside the range come back as null.
 */
package com.zalroria.weather.calendar

import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

class LunarCalendar {
    /**
     * Start of one lunar month: day is always 1, and julianDay is the day number on which the
     * month begins.
     */
    private data class MonthStart(
        val day: Int,
        val month: Int,
        val year: Int,
        val leap: Boolean,
        val julianDay: Int,
    )

    private companion object {
        /**
         * Each table holds one packed Int per year, chosen by yearInfo: tk19 for 1800 to 1899,
         * tk20 for 1900 to 1999, tk21 for 2000 to 2099, and tk22 from 2100 on.
         */
        val tk19 = intArrayOf(
            3193507, 5679952, 4336544, 2927457, 5415792, 3953128, 6345056, 4908208, 3631398,
            5823136, 4479824, 3217106, 5647072, 4104928, 2679506, 5163344, 3724630, 6075680, 4634256, 3300772, 5789136,
            4335056, 2926003, 5415600, 4040887, 6334800, 4895904, 3519141, 5942608, 4478384, 3156852, 5645680, 4215545,
            6574768, 5138768, 3698006, 6183584, 4631376, 3299028, 5786336, 4367728, 2966867, 5296800, 3926183, 6346064,
            4872864, 3452325, 5936592, 4606688, 3058356, 5547216, 4117176, 6599312, 5027152, 3692375, 6172064, 4756944,
            3296629, 5786032, 4367536, 2991283, 5270160, 3845528, 6318928, 4991840, 3511141, 5935984, 4606320, 3172708,
            5432480, 3992170, 6478480, 5135056, 3746518, 6171360, 4756192, 3328725, 5687632, 4248736, 2872483, 5289616,
            3823527, 6313392, 4990416, 3577269, 5935792, 4499792, 3070292, 5551264, 3978576, 2648914, 5133744, 3811190,
            6169968, 4739760, 3320485, 5695824, 4221600, 2800291, 5286736,
        )

        val tk20 = intArrayOf(
            3951576, 6441696, 5023088, 3691733, 6083168, 4512080, 3233108, 5658272, 4233936,
            2774482, 5262048, 3843510, 6333648, 4772432, 3396181, 5813568, 4380320, 2928034, 5412272, 4147575, 6572400,
            5022896, 3585205, 6056528, 4615488, 3124052, 5647200, 4232560, 2904818, 5261680, 3827046, 6214816, 4778576,
            3369621, 5790416, 4467552, 3114723, 5411552, 4049111, 6474064, 5035168, 3528870, 5944656, 4609696, 3253684,
            5645776, 4231888, 2806450, 5286224, 3716439, 6188192, 4765008, 3494741, 5787040, 4367792, 3097971, 5526192,
            3975592, 6351184, 5008032, 3583654, 5942096, 4606816, 3189476, 5678448, 4215392, 2683491, 5167424, 3726151,
            6084256, 4757200, 3427797, 5917392, 4367568, 2938036, 5419600, 3986776, 6337856, 4896160, 3626406, 6067632,
            4606384, 3189108, 5678256, 4237904, 2730578, 5139744, 3779911, 6204256, 4756336, 3427061, 5917040, 4482224,
            2913443, 5302864, 4024920, 6444704, 4893392, 3577557, 6066912,
        )

        val tk21 = intArrayOf(
            4639072, 3070292, 5559456, 4119120, 2782546, 5133984, 3712935, 6202832, 4887216,
            3320501, 5810512, 4371616, 2931364, 5287248, 3954137, 6441888, 5023152, 3625334, 6050416, 4614448, 3176756,
            5532320, 4107600, 2775890, 5262176, 3712742, 6202592, 4772448, 3336805, 5690656, 4250272, 2971299, 5396176,
            3951355, 6441424, 5022928, 3657910, 5943888, 4502816, 3071269, 5551520, 4085200, 2774450, 5261744, 3843447,
            6202544, 4762192, 3387989, 5795104, 4238688, 2968419, 5395312, 4082152, 6343024, 5002416, 3631270, 5954128,
            4479648, 3122852, 5548752, 4215520, 2675427, 5163344, 3724631, 6214816, 4643152, 3300693, 5789344, 4368080,
            2905556, 5395120, 3975608, 6465840, 4895888, 3454630, 5942608, 4609440, 3058532, 5547376, 4215472, 2797939,
            5138736, 3697463, 6187680, 4762960, 3353301, 5778272, 4367728, 3035876, 5296480, 3860824, 6346016, 4905616,
            3496614, 5920464, 4598496, 3189204, 5546704, 4116816, 2681170,
        )

        val tk22 = intArrayOf(
            5158176, 3725095, 6204832, 4871600, 3550645, 5916080, 4498096, 3060404, 5548368,
            3978585, 6449952, 5025104, 3692390, 6050672, 4736368, 3302772, 5788336, 4221264, 2783571, 5266080, 3910311,
            6203088, 4868832, 3515109, 5940560, 4379296, 3007140, 5428560, 4086459, 6444704, 5019344, 3754422, 6179504,
            4630736, 3200181, 5681808, 4240720, 2780498, 5262752, 3904871, 6329712, 4868528, 3451253, 5924016, 4483728,
            2931348, 5401424, 4074336, 2665313, 5018992, 3689190, 6082912, 4646048, 3075365, 5560976, 4217680, 2897619,
            5253856, 3838935, 6329040, 4901200, 3331414, 5813408, 4372112, 3038612, 5395888, 4072954, 6563248, 5149360,
            3582646, 6056272, 4617376, 3256997, 5549392, 4216224, 2796403, 5383536, 3822455, 6312624, 4876624, 3435862,
            5790368, 4369232, 3036884, 5524192, 3974512, 2647250, 5034592, 3599014, 5952848, 4610720, 3190181, 5674448,
            4213456, 2795955, 5285072, 3855031, 6206032, 4764992, 3396950,
        )
    }

    /**
     * month is 1-based here and is shifted to Calendar's 0-based month.
     */
    fun dateFor(year: Int, month: Int, day: Int): LunarDate? = dateFor(GregorianCalendar(year, month - 1, day))

    // Packed year data: bits 0-3 leap month, bits 4-15 month lengths, bit 16 leap month length,
    // bits 17+ offset of the lunar new year from 1 January.
    private fun yearInfo(year: Int): List<MonthStart> {
        val packed: Int
        when {
            // The index is the year's offset within its century. dateFor passes only years from
            // 1800 to 2199, or the year before one of them, and never a year below 1800.
            year < 1900 -> {
                packed = tk19[year - 1800]
            }
            year < 2000 -> {
                packed = tk20[year - 1900]
            }
            year < 2100 -> {
                packed = tk21[year - 2000]
            }
            else -> {
                packed = tk22[year - 2100]
            }
        }

        val leapMonth = packed and 0xF
        val leapDays = if (((packed shr 16) and 1) > 0) 30 else 29
        val monthStart = julianDay(1, 1, year) + (packed shr 17)
        // The twelve length bits are read from the lowest upward while monthDays is filled from
        // index 11 downward. As a result, packed bit 15 gives month 1 and packed bit 4 gives month
        // 12.
        var mask = packed shr 4
        val monthDays = IntArray(12)
        for (i in 11 downTo 0) {
            monthDays[i] = if ((mask and 1) == 0) 29 else 30
            mask = mask shr 1
        }

        val months = ArrayList<MonthStart>(if (leapMonth > 0) 13 else 12)
        var nextJulianDay = monthStart
        // A leap month comes right after the regular month with the same number. A leapMonth of 0
        // matches no month, so the list has 12 entries. With leapMonth 4 the order is 1, 2, 3, 4,
        // leap 4, then 5 through 12, giving 13 entries.
        for (month in 1..12) {
            months += MonthStart(1, month, year, false, nextJulianDay)
            nextJulianDay += monthDays[month - 1]
            if (month == leapMonth) {
                months += MonthStart(1, month, year, true, nextJulianDay)
                nextJulianDay += leapDays
            }
        }
        return months
    }

    /**
     * Converts a Gregorian date to a Julian Day Number. a is 1 for January and February, so the
     * year is counted from March and the leap day falls at its end. Example: 1 January 2000 gives
     * a=1, y=6799, m=10, and 1 + 306 + 2481635 + 1699 - 67 + 16 - 32045 = 2451545.
     */
    private fun julianDay(day: Int, month: Int, year: Int): Int {
        val a = (14 - month) / 12
        val y = year + 4800 - a
        val m = month + 12 * a - 3
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
    }

    fun dateFor(solarDate: Calendar): LunarDate? {
        val year = solarDate.get(Calendar.YEAR)
        if (year !in 1800..2199) return null
        // The tables give no lunar month that starts before 25 January 1800.
        if (year == 1800 && solarDate.get(Calendar.MONTH) == Calendar.JANUARY && solarDate.get(Calendar.DAY_OF_MONTH) < 25) return null
        val target = julianDay(solarDate.get(Calendar.DAY_OF_MONTH), solarDate.get(Calendar.MONTH) + 1, year)
        // A date before this year's lunar new year belongs to the last months of the previous
        // lunar year, so the previous year's months are used instead. In 1800 there is no earlier
        // year, so null is returned.
        var months = yearInfo(year)
        if (target < months.first().julianDay) {
            if (year == 1800) return null
            months = yearInfo(year - 1)
        }
        if (target < julianDay(25, 1, 1800) || target > julianDay(31, 12, 2199)) return null
        // The scan runs backward from the last month start. Stopping at index 0 needs no further
        // check, because the fallback above ensures the target is not before the first start.
        var i = months.lastIndex
        while (i > 0 && target < months[i].julianDay) i--
        val month = months[i]
        // The day is 1 plus the days since the month start, so a target 9 days after the start
        // gives day 10. The year comes from the month, so it can be one less than the solar year.
        return LunarDate(month.day + target - month.julianDay, month.month, month.year, month.leap, target)
    }
}
