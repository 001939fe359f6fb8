/*
 * Options for a currency request: toastOnReward is on by default, and currencyId stays null unless
 * a currency is named.
 */
package com.fyber.fairbid.ads.offerwall

data class VirtualCurrencyRequestOptions(
    val toastOnReward: Boolean = true,
    val currencyId: String? = null
)
