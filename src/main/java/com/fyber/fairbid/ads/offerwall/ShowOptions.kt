/*
 * Options for a show: by default close on redirect is off and no custom parameters are sent.
 */
package com.fyber.fairbid.ads.offerwall

data class ShowOptions(
    val closeOnRedirect: Boolean = false,
    val customParams: Map<String, String> = emptyMap()
)
