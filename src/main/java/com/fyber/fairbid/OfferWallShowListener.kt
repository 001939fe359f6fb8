/*
 * Wraps the app's offer wall listener so that each show outcome is first logged by the reporter,
 * with the time since the request, and then passed on. OfferWallShowState bundles the shared
 * clock, listener, reporter and context a show needs.
 */
package com.fyber.fairbid

import com.fyber.fairbid.ads.offerwall.OfferWallListener
import com.fyber.fairbid.ads.offerwall.ShowOptions
import com.fyber.fairbid.internal.ClockHelper
import com.fyber.fairbid.internal.ContextReference
import com.fyber.fairbid.internal.OfferWallEventsReporter
import com.fyber.requesters.RequestError
import java.util.concurrent.atomic.AtomicReference

class OfferWallShowState(
    val clockHelper: ClockHelper,
    val listener: AtomicReference<OfferWallListener>,
    val reporter: OfferWallEventsReporter,
    val context: ContextReference
)

class OfferWallShowListener(
    private val listener: AtomicReference<OfferWallListener>,
    private val reporter: OfferWallEventsReporter,
    private val requestTimeMillis: Long,
    private val showOptions: ShowOptions
) : OfferWallListener {
    override fun onShow(placementId: String?) {
        reporter.trackResult("shown", requestTimeMillis, placementId, showOptions)
        // The app listener is read when the result arrives, not when the request was made, so a
        // listener set or cleared in between decides who hears it; with none set, only the log
        // entry remains.
        listener.get()?.onShow(placementId)
    }

    override fun onShowError(placementId: String?, error: RequestError) {
        reporter.trackResult("show error", requestTimeMillis, placementId, error)
        listener.get()?.onShowError(placementId, error)
    }
}
