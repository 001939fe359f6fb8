/*
 * Logs offer wall events under one tag, each as the event name followed by its values joined with
 * commas. Result events also append the milliseconds since their request, using the shared clock.
 */
package com.fyber.fairbid.internal

import com.fyber.fairbid.ads.OfferWallStartOptions
import com.fyber.fairbid.ads.offerwall.ShowOptions
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyRequestOptions
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyConsent
import com.fyber.utils.FyberLogger
import java.util.concurrent.atomic.AtomicReference

/** Writes each event to the log: no event server is here. */
class OfferWallEventsReporter(
    private val startOptions: AtomicReference<OfferWallStartOptions>,
    private val clockHelper: ClockHelper
) {
    fun trackStart() = track("start", startOptions.get())

    fun trackShow(showOptions: ShowOptions, placementId: String?) = track("show", showOptions, placementId)

    fun trackCurrencyRequest(options: VirtualCurrencyRequestOptions) = track("currency request", options)

    fun trackConsent(consent: OfferWallPrivacyConsent) = track("consent", consent)

    /**
     * Spreading the values before the elapsed time keeps that time last. A show requested at 1000
     * ms and answered at 1250 ms logs "shown: placement, ShowOptions(...), 250 ms".
     */
    fun trackResult(event: String, requestTimeMillis: Long, vararg values: Any?) =
        track(event, *values, "${clockHelper.currentTimeMillis - requestTimeMillis} ms")

    /**
     * joinToString writes a null value as "null", so a missing placement or currency id still
     * shows up in the entry.
     */
    private fun track(event: String, vararg values: Any?) =
        FyberLogger.i("OfferWallReporter", "$event: ${values.joinToString()}")
}
