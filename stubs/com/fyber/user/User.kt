// Replaces the core library, which can't be had here: the consents live in the app's default
// SharedPreferences, where OfferWallRequester reads them.
package com.fyber.user

import android.content.Context
import android.preference.PreferenceManager

object User {
    const val GDPR_CONSENT = "gdpr_consent"
    const val US_PRIVACY = "us_privacy"

    @Deprecated("Use OfferWall")
    fun setIabUsPrivacyString(privacyString: String, context: Context) =
        preferences(context).edit().putString(US_PRIVACY, privacyString).apply()

    @Deprecated("Use OfferWall")
    fun setGdprConsent(consentGiven: Boolean, context: Context) =
        preferences(context).edit().putString(GDPR_CONSENT, if (consentGiven) "1" else "0").apply()

    @Deprecated("Use OfferWall")
    fun clearGdprConsentData(context: Context) = preferences(context).edit().remove(GDPR_CONSENT).apply()

    internal fun preferences(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}
