/*
 * The app's callbacks for a currency request: a response with the change in coins, or an error
 * with the requested currency id, which may be null.
 */
package com.fyber.fairbid.ads.offerwall

import com.fyber.requesters.RequestError
import com.fyber.requesters.VirtualCurrencyResponse

interface VirtualCurrencyListener {
    fun onVirtualCurrencySuccess(response: VirtualCurrencyResponse)
    fun onVirtualCurrencyError(error: RequestError, currencyId: String?)
}
