// Stand-in for the app's servers, which can't be reached here: the forecast (api.weather.example),
// the place search (geocoding-api.open-meteo.com) and the app store's metadata (apps.weather.example).
// An HTTP server on 127.0.0.1 that computes each answer from the request: places from cities.tsv
// beside it, a forecast from the coordinates and the current time, the metadata from store.json
// (storeMetadata). start() also points this JVM's https URLs of those hosts at it (others find no
// host, as there is no network here); WeatherApiClient is unchanged.
package com.zalroria.weather.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler
import java.net.UnknownHostException
import java.text.Normalizer
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every request runs through answer, which decodes the query and picks a reply by path alone. It
 * sends 404 with an error object when no path fits, or when a forecast lacks a numeric latitude or
 * longitude. A forecast is fixed for a given place and hour: value derives each field from
 * latitude, longitude and local time, and each daily _max, _min and _mean field reduces that day's
 * 24 hourly values. start must run before any redirected URL is opened, because HttpsToStandIn
 * reads the port from the system property that start sets.
 */
object StandInServer {
    private const val PORT_PROPERTY = "standin.port"
    private var server: HttpServer? = null
    private val cities = resource("cities.tsv").lines().filter { it.isNotBlank() }.map { it.split('\t') }
    private val codes = intArrayOf(0, 1, 2, 3, 45, 51, 61, 63, 80, 95)
    private val hourFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")

    /** The store's answer; tests may set another version. */
    var storeMetadata: String = resource("store.json")

    private fun resource(name: String) =
        StandInServer::class.java.getResource("/standin/$name")!!.readText()

    fun start() {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        server = http
        System.setProperty(PORT_PROPERTY, http.address.port.toString())
        try {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") HttpsToStandIn else null }
        } catch (_: Error) {
            // Set by an earlier start in this JVM; it reads the port from the property.
        }
    }

    private object HttpsToStandIn : URLStreamHandler() {
        private val hosts = setOf("api.weather.example", "apps.weather.example", "geocoding-api.open-meteo.com")

        override fun openConnection(url: URL): URLConnection {
            if (url.host !in hosts) throw UnknownHostException(url.host)
            return URL("http", "127.0.0.1", System.getProperty(PORT_PROPERTY).toInt(), url.file).openConnection()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val body = when (exchange.requestURI.path) {
            "/v1/search" -> search(query["name"].orEmpty(), query["count"]?.toIntOrNull() ?: 10)
            "/weather" -> forecast(query)
            "/com.zalroria.weather.json" -> storeMetadata
            else -> null
        }
        val bytes = (body ?: "{\"error\":true,\"reason\":\"Not found\"}").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun plain(text: String) =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").replace('đ', 'd').replace('Đ', 'D').lowercase().trim()

    private fun search(name: String, count: Int): String {
        val wanted = plain(name)
        val found = cities.filter { wanted.isNotEmpty() && plain(it[0]).startsWith(wanted) }.take(count)
        val results = JSONArray(found.map {
            JSONObject().put("name", it[0]).put("admin1", it[1]).put("country", it[2])
                .put("latitude", it[3].toDouble()).put("longitude", it[4].toDouble())
        })
        return JSONObject().put("results", results).toString()
    }

    private fun forecast(query: Map<String, String>): String? {
        val lat = query["latitude"]?.toDoubleOrNull() ?: return null
        val lon = query["longitude"]?.toDoubleOrNull() ?: return null
        // timezone=auto: the place's own hours, one per 15 degrees of longitude.
        val now = LocalDateTime.now(ZoneOffset.UTC).plusHours((lon / 15).roundToInt().toLong())
            .truncatedTo(ChronoUnit.HOURS)
        val root = JSONObject().put("latitude", lat).put("longitude", lon)
        fun fields(key: String) = query[key]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val current = JSONObject().put("time", now.format(hourFormat))
        fields("current").forEach { current.put(it, value(it, lat, lon, now)) }
        root.put("current", current)
        val hours = (0 until (query["forecast_hours"]?.toIntOrNull() ?: 24)).map { now.plusHours(it.toLong()) }
        if (fields("hourly").isNotEmpty()) {
            val hourly = JSONObject().put("time", JSONArray(hours.map { it.format(hourFormat) }))
            fields("hourly").forEach { field -> hourly.put(field, JSONArray(hours.map { value(field, lat, lon, it) })) }
            root.put("hourly", hourly)
        }
        val days = (0 until (query["forecast_days"]?.toIntOrNull() ?: 7)).map { now.toLocalDate().plusDays(it.toLong()) }
        if (fields("daily").isNotEmpty()) {
            val daily = JSONObject().put("time", JSONArray(days.map { it.toString() }))
            fields("daily").forEach { field ->
                daily.put(field, JSONArray(days.map { day ->
                    val dayHours by lazy { (0 until 24).map { value(field.substringBeforeLast("_"), lat, lon, day.atTime(it, 0)) } }
                    when {
                        field.endsWith("_max") -> dayHours.maxOf { it.toDouble() }
                        field.endsWith("_min") -> dayHours.minOf { it.toDouble() }
                        field.endsWith("_mean") -> round1(dayHours.sumOf { it.toDouble() } / 24)
                        else -> value(field, lat, lon, day.atTime(12, 0))
                    }
                }))
            }
            root.put("daily", daily)
        }
        return root.toString()
    }

    private fun round1(v: Double) = (v * 10).roundToInt() / 10.0

    /** One field at one local hour: warmer near the equator and in the afternoon, showers by a fixed rule. */
    private fun value(field: String, lat: Double, lon: Double, time: LocalDateTime): Number {
        val daily = sin(2 * PI * (time.hour - 9) / 24)
        val season = cos(2 * PI * (time.dayOfYear - 200) / 365) * lat / 60
        val code = codes[Math.floorMod(lat.roundToInt() * 31 + lon.roundToInt() * 17 + time.dayOfYear * 7 + time.hour / 6, codes.size)]
        return when (field) {
            "temperature_2m" -> round1(29 - 0.35 * abs(lat) + 8 * season + 4 * daily)
            "relative_humidity_2m" -> round1(72 - 14 * daily)
            "weather_code" -> code
            "is_day" -> if (time.hour in 6..17) 1 else 0
            "precipitation_probability" -> if (code >= 51) 55 + (time.hour * 7) % 40 else (time.hour * 3) % 20
            else -> 0
        }
    }
}
