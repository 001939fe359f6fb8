/*
 * Pairs the security token given at start with the listener that currency results go to.
 */
package com.fyber.fairbid.internal

import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener

class VirtualCurrencySettings(val token: String, val virtualCurrencyListener: VirtualCurrencyListener)
