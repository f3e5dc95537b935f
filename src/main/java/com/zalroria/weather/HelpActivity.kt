/*
 * Builds the Help page in code from the PageViews helpers: a header whose back text finishes the
 * activity, then a card with the support address, which starts an email intent with a preset
 * subject when tapped.
 */
package com.zalroria.weather

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class HelpActivity : NoAnimationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = pageRoot(this)
        page.addView(pageHeader(this, getString(R.string.help), ::finish))
        val card = cardColumn(this)
        card.addView(linkText(this, getString(R.string.email)) {
            startActivity(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email)))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject))
            )
        })
        page.addView(card)
        setContentView(page)
    }
}
