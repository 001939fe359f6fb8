/*
 * Models a consent under either standard: CCPA carries a privacy string such as "1YNN", and GDPR
 * carries whether consent was given, which the test finds stored as "1".
 */
package com.fyber.fairbid.sdk.privacy

/**
 * clearConsentOnInit is true only for a value that OfferWall.removeConsent made before start.
 */
sealed class OfferWallPrivacyConsent {
    abstract val clearConsentOnInit: Boolean

    data class CCPA(val privacyString: String, override val clearConsentOnInit: Boolean = false) :
        OfferWallPrivacyConsent()

    data class GDPR(val consentGiven: Boolean, override val clearConsentOnInit: Boolean = false) :
        OfferWallPrivacyConsent()
}
