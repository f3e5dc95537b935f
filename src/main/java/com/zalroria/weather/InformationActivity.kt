/*
 * Builds the information screen in code: a page root holds a header that calls finish, and one
 * card with developer text, a link that opens the site through an ACTION_VIEW intent, the version
 * as VERSION_NAME and FLAVOR joined by a dot (for example 1.4.play), and the build date.
 */
package com.zalroria.weather

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class InformationActivity : NoAnimationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = pageRoot(this)

        page.addView(pageHeader(this, getString(R.string.information), ::finish))

        val card = cardColumn(this)

        card.addView(bodyText(this, getString(R.string.developed_by), 18))
        card.addView(linkText(this, "https://weather.example") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://weather.example")))
        })
        // Version and build date come from BuildConfig, not from the installed package.
        card.addView(
            bodyText(this, getString(R.string.app_version, "${BuildConfig.VERSION_NAME}.${BuildConfig.FLAVOR}"))
        )
        card.addView(bodyText(this, getString(R.string.build_date, BuildConfig.BUILD_DATE)))

        page.addView(card)
        setContentView(page)
    }
}
