/*
 * Carries a currency request's outcome to the app in two steps. The requester's callback forwards
 * a response or an error to the reward listener, which logs it with the elapsed time and then
 * calls the app's listener if one is set.
 */
package com.fyber.fairbid

import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyRequestOptions
import com.fyber.fairbid.internal.OfferWallEventsReporter
import com.fyber.requesters.RequestError
import com.fyber.requesters.VirtualCurrencyRequester
import com.fyber.requesters.VirtualCurrencyResponse
import java.util.concurrent.atomic.AtomicReference

class VirtualCurrencyRequestListener(
    private val options: VirtualCurrencyRequestOptions,
    private val rewardListener: VirtualCurrencyRewardListener
) : VirtualCurrencyRequester.Callback {
    override fun onCurrencyResponse(response: VirtualCurrencyResponse) =
        rewardListener.onVirtualCurrencySuccess(response)

    /**
     * The error carries no currency id of its own, so it comes from the request's options and is
     * null when none was asked for, as the test's "SECURITY_TOKEN_NOT_PROVIDED null" shows.
     */
    override fun onRequestError(error: RequestError) =
        rewardListener.onVirtualCurrencyError(error, options.currencyId)
}

class VirtualCurrencyRewardListener(
    private val listener: AtomicReference<VirtualCurrencyListener>,
    private val reporter: OfferWallEventsReporter,
    private val requestTimeMillis: Long
) : VirtualCurrencyListener {
    override fun onVirtualCurrencySuccess(response: VirtualCurrencyResponse) {
        reporter.trackResult("currency response", requestTimeMillis, response)
        listener.get()?.onVirtualCurrencySuccess(response)
    }

    override fun onVirtualCurrencyError(error: RequestError, currencyId: String?) {
        reporter.trackResult("currency error", requestTimeMillis, error, currencyId)
        listener.get()?.onVirtualCurrencyError(error, currencyId)
    }
}
