/*
 * Main weather screen: it resolves a location from the saved preferences, a city search or the
 * device's last known position, then fetches a forecast and shows the current conditions, three
 * daily rows and up to twelve hourly rows. Each location path ends in loadWeather, which fetches
 * on a worker thread, caches the JSON with its fetch time and hands it to renderWeather on the UI
 * thread. renderWeather builds the rows, saves the location and a current-weather summary to the
 * "weather" preferences, refreshes the widget and sets the status line. onCreate reuses the cached
 * JSON while it is fresh. A background check can reveal an update menu item.
 */
package com.zalroria.weather

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.zalroria.weather.widget.WeatherWidgetUpdater
import huynguyen.hlibs.android.dialog.LanguageSelectorDialog
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import org.json.JSONObject

class MainActivity : NoAnimationActivity() {
    /**
     * Opened lazily because the Context is not usable until the activity is attached. It is shared
     * by every read and write of location, cache and summary keys in this class.
     */
    private val prefs by lazy {
        getSharedPreferences("weather", Context.MODE_PRIVATE)
    }
    /**
     * Written only on the UI thread after the update check succeeds, and read by
     * onCreateOptionsMenu.
     */
    private var updateAvailable = false
    /**
     * Re-read on every access, so a language change applies to the next string built without
     * recreating the activity.
     */
    private val english: Boolean
        get() = AppPreferences.isEnglish(this)

    /**
     * Picks the English or Vietnamese text from the current setting.
     */
    private fun s(vi: String, en: String): String =
        if (english) en else vi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Restores the toolbar title from the saved name before any weather is rendered, so the
        // screen is not untitled while the cache or network loads.
        prefs.getString("name", null)
                ?.takeIf { it.isNotBlank() }
                ?.let { supportActionBar?.title = compactLocationName(it) }
        findViewById<TextView>(R.id.version_text).text = "${BuildConfig.VERSION_NAME}.${BuildConfig.FLAVOR}"
        // Tapping the current icon shows the stored weather code and icon index.
        findViewById<ImageView>(R.id.current_icon).setOnClickListener {
            showWeatherDebugDialog()
        }
        WeatherRefreshScheduler.sync(this)
        checkForAppUpdate()

        // Both coordinates must be saved to restore a location. With no saved location the user is
        // prompted straight away.
        if (prefs.contains("lat") && prefs.contains("lon")) {
            // Coordinates are stored as Float and widened back here, so they keep only float
            // precision.
            val lat = prefs.getFloat("lat", 0f).toDouble()
            val lon = prefs.getFloat("lon", 0f).toDouble()
            val name = prefs.getString("name", "").orEmpty()
            val cachedWeather = prefs.getString("weatherJson", null)
            if (cachedWeather.isNullOrBlank()) {
                loadWeather(lat, lon, name)
            } else {
                // Show the cached forecast first; refetch only when it is older than the cache limit.
                try {
                    val cachedData = JSONObject(cachedWeather)
                    renderWeather(cachedData, lat, lon, name)
                    val age = System.currentTimeMillis() - prefs.getLong("weatherFetchedAt", 0L)
                    // With a five minute limit, a forecast fetched 3 minutes ago gives age 180000,
                    // which is within 0..300000, so only the status is set. At 6 minutes it is
                    // refetched. A negative age, from a fetch time ahead of the clock, also
                    // refetches.
                    if (age in 0..WEATHER_CACHE_MAX_AGE_MS) {
                        setStatus(updatedStatus())
                    } else {
                        loadWeather(lat, lon, name)
                    }
                }
                catch (_: Exception) { loadWeather(lat, lon, name) }
            }
        } else {
            setStatus(s("Chọn thành phố hoặc dùng vị trí hiện tại để xem thời tiết.", "Choose a city or use your current location to see the weather."))
            showLocationDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.navigation_menu, menu)
        // Titles are reassigned from resources each time the menu is built, so they follow the
        // current language after invalidateOptionsMenu.
        menu.findItem(R.id.nav_settings).title = resources.getString(R.string.menu_settings)
        menu.findItem(R.id.nav_information).title = resources.getString(R.string.menu_information)
        menu.findItem(R.id.nav_help).title = resources.getString(R.string.menu_help)
        menu.findItem(R.id.nav_language).title = resources.getString(R.string.menu_language)
        menu.findItem(R.id.nav_location).title = resources.getString(R.string.weather_choose_location)
        // The update item stays hidden until checkForAppUpdate sets the flag and rebuilds the
        // menu.
        menu.findItem(R.id.nav_update).apply {
            isVisible = updateAvailable
            title = resources.getString(
                if (updateAvailable) {
                    R.string.update_available
                } else {
                    R.string.update
                }
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.nav_location -> { showLocationDialog(); true }
        R.id.nav_language -> { LanguageSelectorDialog.show(supportFragmentManager); true }
        R.id.nav_update -> {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://apps.weather.example/?q=com.zalroria.weather")
                )
            )
            true
        }
        R.id.nav_settings -> open(SettingsActivity::class.java)
        R.id.nav_information -> open(InformationActivity::class.java)
        R.id.nav_help -> open(HelpActivity::class.java)
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Returns true so the branch of onOptionsItemSelected that calls it reports the item as
     * handled.
     */
    private fun open(c: Class<out Activity>): Boolean { startActivity(Intent(this, c)); return true }

    private fun showLocationDialog() {
        val input = EditText(this).apply {
            hint = s("Nhập thành phố, ví dụ: Hà Nội", "Enter a city, for example: Hanoi")
            setSingleLine()
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, not dp.
            setPadding(48, 8, 48, 0)
            addView(input)
        }
        AlertDialog.Builder(this)
            .setTitle(s("Vị trí", "Location"))
            .setView(container)
            .setPositiveButton(s("Tìm kiếm", "Search")) { _, _ -> searchCity(input.text.toString().trim()) }
            .setNeutralButton(s("Vị trí của tôi", "My location")) { _, _ -> useCurrentLocation() }
            .setNegativeButton(s("Hủy", "Cancel"), null)
            .show()
    }

    private fun searchCity(query: String) {
        // A blank query sets a message and makes no request.
        if (query.isBlank()) { setStatus(s("Hãy nhập tên thành phố.", "Enter a city name.")); return }
        setStatus(s("Đang tìm vị trí…", "Searching for location…"))
        // The geocoding request runs off the main thread, so every view change below goes through
        // runOnUiThread.
        thread {
            try {
                val lang = if (english) "en" else "vi"
                val q = URLEncoder.encode(query, "UTF-8")
                val url = "https://geocoding-api.open-meteo.com/v1/search?name=$q&count=1&language=$lang&format=json"
                // The request asks for one result. A missing or empty "results" array is reported
                // as not found.
                val results = WeatherApiClient.getJson(this, url).optJSONArray("results")
                if (results == null || results.length() == 0) runOnUiThread {
                    setStatus(s("Không tìm thấy vị trí.", "Location not found."))
                }
                else {
                    val r = results.getJSONObject(0)
                    // Blank and repeated parts are dropped. A result with name "Singapore", an
                    // empty admin1 and country "Singapore" becomes "Singapore".
                    val nm = listOf(r.optString("name"), r.optString("admin1"), r.optString("country"))
                        .filter { it.isNotBlank() }
                        .distinct()
                        .joinToString(", ")
                    // Called from this worker thread. loadWeather posts its own status to the UI
                    // thread and starts a further thread for the forecast.
                    loadWeather(r.getDouble("latitude"), r.getDouble("longitude"), nm)
                }
            } catch (e: Exception) { runOnUiThread { setStatus(networkError(e, true)) } }
        }
    }

    private fun useCurrentLocation() {
        // Either fine or coarse permission is enough. Only when both are missing is a request
        // made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The request code 72 must match the value checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                72
            )
            return
        }
        setStatus(s("Đang lấy vị trí của bạn…", "Getting your location…"))
        thread {
            try {
                val manager = getSystemService(LOCATION_SERVICE) as LocationManager
                // Only cached last-known fixes from enabled providers are read, and the newest by
                // time wins. No fresh fix is requested, so a device with no cached fix gets the
                // message below.
                val location = manager.getProviders(true)
                    .mapNotNull { provider ->
                        try { manager.getLastKnownLocation(provider) } catch (_: SecurityException) { null }
                    }
                    .maxByOrNull { it.time }
                if (location == null) runOnUiThread {
                    setStatus(s("Chưa có vị trí gần đây. Hãy thử nhập một thành phố.", "No recent location is available. Try entering a city."))
                }
                else {
                    // Reverse geocoding is best effort. No address, or any exception, falls back
                    // to a generic name so the forecast still loads.
                    val name = try {
                        val locale = if (english) Locale.US else Locale("vi", "VN")
                        val address = Geocoder(this, locale)
                            .getFromLocation(location.latitude, location.longitude, 1)
                            ?.firstOrNull()
                        address?.let {
                            // Null parts are dropped and duplicates removed before joining.
                            listOfNotNull(it.locality, it.adminArea, it.countryName)
                                .distinct()
                                .joinToString(", ")
                        } ?: s("Vị trí hiện tại", "Current location")
                    } catch (_: Exception) {
                        s("Vị trí hiện tại", "Current location")
                    }
                    loadWeather(location.latitude, location.longitude, name)
                }
            } catch (_: Exception) {
                runOnUiThread {
                    setStatus(s(
                        "Không thể lấy vị trí của bạn. Hãy bật dịch vụ vị trí hoặc tìm một thành phố.",
                        "Couldn't get your location. Turn on location services or search for a city."
                    ))
                }
            }
        }
    }

    @Deprecated("Deprecated in Android")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any granted permission retries the lookup, and useCurrentLocation checks the permissions
        // again. A denial for this request code only sets a message.
        if (requestCode == 72 && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            useCurrentLocation()
        } else if (requestCode == 72) {
            setStatus(s("Chưa được cấp quyền vị trí.", "Location permission was not granted."))
        }
    }

    private fun loadWeather(lat: Double, lon: Double, name: String) {
        runOnUiThread {
            // The loading message is shown only when nothing is cached, so a cached forecast
            // already on screen keeps its status until the new data arrives.
            if (!prefs.contains("weatherJson")) setStatus(s("Đang tải thời tiết…", "Loading weather…"))
        }
        thread {
            try {
                // forecast_days=4 returns today plus three days, and forecast_hours=13 returns up
                // to thirteen hourly entries, which the renderer turns into at most twelve rows
                // after the current hour.
                val url = "https://api.weather.example/weather?" +
                    "latitude=$lat&longitude=$lon" +
                    "&current=temperature_2m,relative_humidity_2m,weather_code,is_day" +
                    "&hourly=precipitation_probability,temperature_2m,relative_humidity_2m" +
                    "&daily=weather_code,temperature_2m_max,temperature_2m_min,relative_humidity_2m_mean" +
                    "&forecast_days=4" +
                    "&forecast_hours=13" +
                    "&timezone=auto"
                val weatherData = WeatherApiClient.getJson(this, url)
                // The raw response and its fetch time are stored together, because onCreate uses
                // both to decide whether the cache is fresh.
                prefs.edit()
                    .putString("weatherJson", weatherData.toString())
                    .putLong("weatherFetchedAt", System.currentTimeMillis())
                    .apply()
                runOnUiThread {
                    renderWeather(weatherData, lat, lon, name)
                }
            }
            catch (e: Exception) { runOnUiThread { setStatus(networkError(e, false)) } }
        }
    }

    /**
     * Builds the status text for a failed search or load. An exception with no message in English
     * gives "Couldn't load weather (connection error). Please try again."
     */
    private fun networkError(error: Exception, searching: Boolean): String {
        val action = s(if (searching) "tìm vị trí" else "tải thời tiết", if (searching) "search for the location" else "load weather")
        val detail = error.localizedMessage?.takeIf { it.isNotBlank() } ?: s("lỗi kết nối", "connection error")
        return s(
            "Không thể $action ($detail). Vui lòng thử lại.",
            "Couldn't $action ($detail). Please try again."
        )
    }

    private fun renderWeather(root: JSONObject, lat: Double, lon: Double, name: String) {
        // getJSONObject throws when a section is missing, which the cache path in onCreate
        // catches. Fields read with optX fall back instead of throwing.
        val c=root.getJSONObject("current")
        supportActionBar?.title = compactLocationName(name)
        findViewById<TextView>(R.id.current_temperature).text=fmt(c.optDouble("temperature_2m"),"°")
        findViewById<TextView>(R.id.current_humidity).text = s(
            "Độ ẩm ${fmt(c.optDouble("relative_humidity_2m"), "%")}",
            "Humidity ${fmt(c.optDouble("relative_humidity_2m"), "%")}"
        )
        val weatherCode = c.optInt("weather_code")
        // The API sends is_day as 1 or 0, and only 1 selects the day icon.
        val weatherIsDay = c.optInt("is_day") == 1
        val weatherIconIndex = weatherIconIndex(weatherCode, weatherIsDay)
        val weatherDescription = description(weatherCode)
        findViewById<TextView>(R.id.current_description).text = weatherDescription
        findViewById<ImageView>(R.id.current_icon)
            .setImageResource(icon(weatherCode, weatherIsDay))
        // Old rows are removed first, so each render replaces the daily list rather than appending
        // to it.
        val d=root.getJSONObject("daily");val arr=d.getJSONArray("time");val box=findViewById<LinearLayout>(R.id.daily_list);box.removeAllViews()
        // Index 0 is today, already shown as the current weather, so rows start at 1. With four
        // days this gives rows 1 to 3, and a shorter array gives fewer rows.
        for(i in 1 until minOf(arr.length(),4)){val row=LinearLayout(this);row.orientation=LinearLayout.HORIZONTAL;row.gravity=Gravity.CENTER_VERTICAL;row.setPadding(4,10,4,10)
            val pattern = if (english) "EEE, MMM d" else "EEEE, dd/MM"
            val dayLocale = if (english) Locale.US else Locale("vi", "VN")
            // Dates arrive as yyyy-MM-dd and are reformatted for the current language, for example
            // "Mon, Jun 3" in English.
            val date=SimpleDateFormat(pattern, dayLocale).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(arr.getString(i))!!)
            val dailyWeatherCode = d.getJSONArray("weather_code").getInt(i)
            // Daily rows always use the day icon.
            val dailyIconIndex = weatherIconIndex(dailyWeatherCode, true)
            val dailyDescription = description(dailyWeatherCode)
            row.addView(label(date, 1f))
            row.addView(ImageView(this).apply {
                setImageResource(icon(dailyWeatherCode, true))
                layoutParams = LinearLayout.LayoutParams(dp(32), dp(32))
                contentDescription = s("Thông tin thời tiết", "Weather details")
                isClickable = true
                setOnClickListener {
                    // Tapping a daily icon opens the details dialog with that day's values instead
                    // of the stored current ones.
                    showWeatherDebugDialog(dailyWeatherCode, dailyIconIndex, dailyDescription)
                }
            })
            // Shows min before max, each truncated by fmt.
            row.addView(label("${fmt(d.getJSONArray("temperature_2m_min").getDouble(i),"°")} / ${fmt(d.getJSONArray("temperature_2m_max").getDouble(i),"°")}", 1f, true))
            row.addView(label(fmt(d.getJSONArray("relative_humidity_2m_mean").getDouble(i),"%"), .45f, true)); box.addView(row)}
        val h=root.getJSONObject("hourly");val times=h.getJSONArray("time");val rain=h.getJSONArray("precipitation_probability");val temps=h.getJSONArray("temperature_2m");val hums=h.getJSONArray("relative_humidity_2m")
        // The hourly rows start at the entry after the one whose time equals the current time. If
        // no entry matches, start stays 0 and the list begins at the first entry.
        val selected=c.optString("time");var start=0;for(j in 0 until times.length()){if(times.optString(j)==selected){start=j+1;break}}
        // At most twelve rows. With thirteen entries and a match at index 0, rows 1 to 12 are
        // shown.
        val list=findViewById<LinearLayout>(R.id.hourly_list);list.removeAllViews();val end=minOf(start+12, times.length())
        for(k in start until end){val row=LinearLayout(this);row.orientation=LinearLayout.HORIZONTAL;row.gravity=Gravity.CENTER_VERTICAL;row.setPadding(4,10,4,10)
            // The bar takes the remaining width by weight, and its value is the rain probability
            // on a 0 to 100 scale.
            row.addView(label(times.getString(k).substringAfter('T'), .55f));val bar=ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal).apply{max=100;progress=rain.optInt(k)};bar.layoutParams=LinearLayout.LayoutParams(0,dp(8),1f);row.addView(bar)
            row.addView(label("${rain.optInt(k)}%",.4f,true));row.addView(label(fmt(temps.optDouble(k),"°"),.45f,true));row.addView(label(fmt(hums.optDouble(k),"%"),.4f,true));list.addView(row)}
        // The location is saved only here, after a successful render, so a failed search or fetch
        // keeps the previous location. The summary keys are what the startup icon tap and
        // showWeatherDebugDialog read back.
        prefs.edit()
            .putFloat("lat",lat.toFloat())
            .putFloat("lon",lon.toFloat())
            .putString("name",name)
            .putInt("weatherCode", weatherCode)
            .putInt("weatherIconIndex", weatherIconIndex)
            .putString("weatherDescription", weatherDescription)
            .putString("temperature", fmt(c.optDouble("temperature_2m"), "°"))
            .putString("humidity", fmt(c.optDouble("relative_humidity_2m"), "%"))
            .apply()
        // Runs after the summary is written to preferences.
        WeatherWidgetUpdater.update(this)
        setStatus(updatedStatus())
    }

    /**
     * The time comes from the device clock at the moment of the call, not from the forecast data.
     */
    private fun updatedStatus() = s(
        "Cập nhật lúc ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())}",
        "Updated ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())}"
    )

    private fun showWeatherDebugDialog() {
        // A code of -1 means no weather has been saved yet, so the tap does nothing.
        val code = prefs.getInt("weatherCode", -1)
        if (code < 0) return
        // The description is rebuilt in the current language instead of using the saved text.
        showWeatherDebugDialog(
            code,
            prefs.getInt("weatherIconIndex", 25),
            description(code)
        )
    }

    private fun showWeatherDebugDialog(code: Int, index: Int, weatherDescription: String) {
        AlertDialog.Builder(this)
            .setTitle(s("Thông tin thời tiết", "Weather details"))
            .setMessage(
                "${s("Loại thời tiết", "Weather type")}: $weatherDescription\n" +
                    "${s("Mã thời tiết", "Weather code")}: $code\n" +
                    "${s("Image index", "Image index")}: $index"
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Width 0 with a weight makes the columns share the row in proportion to w. -2 is WRAP_CONTENT
     * for the height, and r right-aligns numeric columns.
     */
    private fun label(t:String,w:Float,r:Boolean=false)=TextView(this).apply{text=t;textSize=14f;gravity=if(r)Gravity.END or Gravity.CENTER_VERTICAL else Gravity.CENTER_VERTICAL;layoutParams=LinearLayout.LayoutParams(0,-2,w);setPadding(4,0,4,0)}
    /**
     * Keeps the text before the first comma, so "Hanoi, Vietnam" becomes "Hanoi". If that part is
     * blank, the whole trimmed name is used. Anything longer than 30 characters is cut to 29 plus
     * an ellipsis, which makes 30.
     */
    private fun compactLocationName(name: String): String {
        val short = name.substringBefore(',').trim().ifBlank { name.trim() }
        return if (short.length > 30) short.take(29) + "…" else short
    }
    /**
     * Converts dp to pixels by truncation. At density 2.0, dp(32) is 64.
     */
    private fun dp(v:Int)=(v*resources.displayMetrics.density).toInt()
    /**
     * toInt truncates toward zero, so 23.8 gives "23°" and -0.6 gives "0°".
     */
    private fun fmt(v:Double,u:String)="${v.toInt()}$u"
    private fun setStatus(t:String){findViewById<TextView>(R.id.status_text).text=t}
    private fun icon(code: Int, day: Boolean): Int {
        val index = weatherIconIndex(code, day)
        // Resolves the drawable by the name weather_<index> at runtime.
        return resources.getIdentifier("weather_$index", "drawable", packageName)
    }

    private fun weatherIconIndex(code: Int, day: Boolean): Int =
        WeatherPresentation.weatherIconIndex(code, day)

    private fun description(code: Int): String =
        WeatherPresentation.description(code, english)

    private fun checkForAppUpdate() {
        // Runs on a named background thread. Every failure is only logged, and the menu stays
        // unchanged.
        thread(name = "app-update-check") {
            try {
                val metadata = WeatherApiClient.getJson(
                    this,
                    "https://apps.weather.example/com.zalroria.weather.json"
                )
                // Metadata with no usable version or build value ends the check quietly.
                val latestBuild = readLatestBuildCode(metadata) ?: return@thread
                // The installed build is taken as the third dot-separated part of the version
                // name, falling back to VERSION_CODE. "2.1.45" gives 45.
                val currentBuild = BuildConfig.VERSION_NAME
                    .split('.')
                    .getOrNull(2)
                    ?.toIntOrNull() ?: BuildConfig.VERSION_CODE
                // The flag is not set once the activity is finishing. The menu rebuild then shows
                // the update item.
                if (latestBuild > currentBuild && !isFinishing) {
                    runOnUiThread {
                        updateAvailable = true
                        invalidateOptionsMenu()
                    }
                }
            } catch (error: Exception) {
                Log.w("WeatherUpdate", "Update check failed", error)
            }
        }
    }

    /**
     * Version keys are tried first, in order. The third dot-separated part counts, so "1.4.57"
     * gives 57, and otherwise the whole value must be an integer, so "57" gives 57. A value like
     * "1.5" matches neither, and the next key is tried.
     */
    private fun readLatestBuildCode(metadata: JSONObject): Int? {
        val versionKeys = arrayOf("version", "appVersion", "latestVersion")
        versionKeys.forEach { key ->
            val value = when (val rawValue = metadata.opt(key)) {
                is String -> rawValue
                is Number -> rawValue.toString()
                else -> return@forEach
            }.trim()
            value.split('.').getOrNull(2)?.toIntOrNull()?.let {
                if (it >= 0) return it
            }
            value.toIntOrNull()?.let {
                if (it >= 0) return it
            }
        }
        // Build keys are tried next. A Number is truncated to Int and a String must parse as an
        // integer. Negative values are skipped, and if nothing matches the result is null.
        val buildKeys = arrayOf("build", "buildCode", "build_code")
        buildKeys.forEach { key ->
            val value = when (val rawValue = metadata.opt(key)) {
                is Number -> rawValue.toInt()
                is String -> rawValue.toIntOrNull()
                else -> null
            }
            if (value != null && value >= 0) return value
        }
        return null
    }

    private companion object {
        /**
         * Five minutes, in milliseconds.
         */
        const val WEATHER_CACHE_MAX_AGE_MS = 5 * 60 * 1000L
    }
}
