/*
 * Turns the requester's answer into a show result: the intent is started on the current foreground
 * activity and reported as shown, while a missing activity or a request error goes to the show
 * listener as an error.
 */
package com.fyber.fairbid

import android.content.Intent
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestError

class OfferWallRequestListener(
    private val showListener: OfferWallShowListener,
    private val placementId: String?,
    private val showState: OfferWallShowState
) : OfferWallRequester.Callback {
    override fun onOfferWallIntent(intent: Intent) {
        showState.context.foregroundActivity?.let {
            it.startActivity(intent)
            showListener.onShow(placementId)
        } ?: onRequestError(RequestError.NULL_CONTEXT_REFERENCE)
    }

    override fun onRequestError(error: RequestError) = showListener.onShowError(placementId, error)
}
