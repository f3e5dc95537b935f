/*
 * Holds a lunar date with its Julian Day Number. It derives labels by modular indexing into can,
 * which has 10 entries, and chi, which has 12.
 */
package com.zalroria.weather.calendar

data class LunarDate(
    val day: Int,
    val month: Int,
    val year: Int,
    val isLeapMonth: Boolean,
    val julianDay: Int,
) {
    companion object {
        private val can: Array<String> = arrayOf("Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý")
        private val chi: Array<String> = arrayOf("Tý", "Sửu", "Dần", "Mẹo", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi")
    }

    val dayCanChi: String
        get() = "${can[(julianDay + 9) % 10]} ${chi[(julianDay + 1) % 12]}"

    val monthCanChi: String
        get() = "${can[(month + year * 12 + 3) % 10]} ${chi[(month + 1) % 12]}"

    val yearCanChi: String
        get() = "${can[(year + 6) % 10]} ${chi[(year + 8) % 12]}"
}
