/*
 * Bundles the values given to start, which the events reporter logs on trackStart.
 */
package com.fyber.fairbid.ads

data class OfferWallStartOptions(
    val appId: String,
    val enableVirtualCurrencyTracking: Boolean,
    val disableAdvertisingId: Boolean
)
