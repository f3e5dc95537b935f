package com.zalroria.weather

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class InformationActivity : NoAnimationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = pageRoot(this)

        v.addView(pageHeader(this, getString(R.string.information), ::finish))

        val tvInfo = cardColumn(this)

        tvInfo.addView(bodyText(this, getString(R.string.developed_by), 18))
        // The link label and the opened address are separate literals; keep them identical.
        tvInfo.addView(linkText(this, "https://weather.example") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://weather.example")))
        })
        // Version and build date come from BuildConfig, not from the installed package.
        tvInfo.addView(
            bodyText(this, getString(R.string.app_version, "${BuildConfig.VERSION_NAME}.${BuildConfig.FLAVOR}"))
        )
        tvInfo.addView(bodyText(this, getString(R.string.build_date, BuildConfig.BUILD_DATE)))

        v.addView(tvInfo)
        setContentView(v)
    }
}
