/*
 * Names the standard whose consent removeConsent clears.
 */
package com.fyber.fairbid.sdk.privacy

enum class OfferWallPrivacyStandard { CCPA, GDPR }
