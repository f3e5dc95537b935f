/*
 * Maps a numeric weather code to an icon index and to a short description in English or
 * Vietnamese, which the refresh receiver stores for the widget. The two tables group codes
 * differently, so codes sharing a text can get different icons.
 */
package com.zalroria.weather

object WeatherPresentation {
    /**
     * Only codes 0 to 3 depend on day: code 2 gives 0 by day and 26 at night, and any unlisted
     * code gives 25.
     */
    fun weatherIconIndex(code: Int, day: Boolean): Int {
        return when (code) {
            0, 1 -> if (day) 3 else 28
            2, 3 -> if (day) 0 else 26
            45, 48 -> 13
            51, 61, 80 -> 5
            53, 63, 81 -> 7
            55, 65 -> 10
            56, 57, 66, 67 -> 12
            71 -> 6
            73 -> 8
            75 -> 9
            77, 85 -> 2
            86 -> 9
            82 -> 24
            95 -> 15
            96, 99 -> 20
            else -> 25
        }
    }

    /**
     * Codes 80 and 82 share the text Rain showers but get icons 5 and 24; an unlisted code returns
     * Unknown weather or its Vietnamese equivalent.
     */
    fun description(code: Int, english: Boolean): String {
        return if (english) {
            when (code) {
                0 -> "Clear sky"
                1 -> "Mainly clear"
                2 -> "Partly cloudy"
                3 -> "Overcast"
                45, 48 -> "Fog"
                51, 53, 55 -> "Drizzle"
                56, 57 -> "Freezing drizzle"
                61, 63, 65 -> "Rain"
                66, 67 -> "Freezing rain"
                71, 73, 75, 77 -> "Snow"
                80, 81, 82 -> "Rain showers"
                85, 86 -> "Snow"
                95 -> "Thunderstorm"
                96, 99 -> "Thunderstorm"
                else -> "Unknown weather"
            }
        } else {
            when (code) {
                0 -> "Trời quang"
                1 -> "Trời ít mây"
                2 -> "Có mây rải rác"
                3 -> "Trời nhiều mây"
                45, 48 -> "Sương mù"
                51, 53, 55 -> "Mưa phùn"
                56, 57 -> "Mưa phùn đóng băng"
                61, 63, 65 -> "Mưa"
                66, 67 -> "Mưa đóng băng"
                71, 73, 75, 77 -> "Tuyết"
                80, 81, 82 -> "Mưa rào"
                85, 86 -> "Tuyết"
                95 -> "Dông"
                96, 99 -> "Dông"
                else -> "Thời tiết không xác định"
            }
        }
    }
}
