/*
 * Fetches a URL with GET and parses the body as a JSON object, throwing on a non-2xx status or an
 * unparsable body. Connections to the hosts in weatherHosts use a socket factory whose trust store
 * combines the device CAs with a bundled root certificate, and other hosts keep the default. That
 * factory is built on first use and shared across calls and threads.
 */
package com.zalroria.weather

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import org.json.JSONObject

object WeatherApiClient {
    private val weatherHosts = setOf(
        "api.weather.example",
        "apps.weather.example",
        "geocoding-api.open-meteo.com"
    )

    /**
     * Double-checked: the unlocked read skips the lock once the factory is set, and the second
     * check inside synchronized stops two threads from both building one. If building throws, the
     * field stays null and the next call retries.
     */
    @Volatile
    private var cachedSocketFactory: SSLSocketFactory? = null

    @Throws(Exception::class)
    fun getJson(context: Context, url: String): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.requestMethod = "GET"
        connection.setRequestProperty("Accept", "application/json")

        // The factory has to be set before responseCode opens the connection.
        if (connection is HttpsURLConnection && connection.url.host in weatherHosts) {
            connection.sslSocketFactory = cachedSocketFactory ?: synchronized(this) {
                cachedSocketFactory ?: createSocketFactory(context).also {
                    cachedSocketFactory = it
                }
            }
        }

        try {
            val status = connection.responseCode
            val stream = if (status in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            }
            // A null stream yields an empty body, so a 503 with no body throws just "HTTP 503",
            // and longer bodies are cut to 160 characters in the message.
            val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (status !in 200..299) {
                throw HttpStatusException(status, body.take(160))
            }
            return JSONObject(body)
        } finally {
            connection.disconnect()
        }
    }

    // Trusts the system CAs plus the bundled ISRG Root X1 certificate.
    @Throws(Exception::class)
    private fun createSocketFactory(context: Context): SSLSocketFactory {
        val androidKeyStore = KeyStore.getInstance("AndroidCAStore").apply { load(null, null) }
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }

        // Each system certificate is copied under a system- prefixed alias so none can clash with
        // the bundled root's alias.
        androidKeyStore.aliases().asSequence().forEach { alias ->
            androidKeyStore.getCertificate(alias)?.let { certificate ->
                trustStore.setCertificateEntry("system-$alias", certificate)
            }
        }

        val rootCertificate = context.applicationContext.resources
            .openRawResource(R.raw.isrg_root_x1)
            .use { input ->
                CertificateFactory.getInstance("X.509").generateCertificate(input)
            }
        trustStore.setCertificateEntry("isrg-root-x1", rootCertificate)

        val trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trustStore) }
        val sslContext = SSLContext.getInstance("TLS").apply {
            init(null, trustManagerFactory.trustManagers, null)
        }
        return sslContext.socketFactory
    }

    private class HttpStatusException(
        val status: Int,
        val body: String
    ) : Exception("HTTP $status" + if (body.isBlank()) "" else ": $body")
}
