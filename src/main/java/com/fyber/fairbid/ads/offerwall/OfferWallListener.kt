/*
 * The app's callbacks for the outcome of a show, each given that show's placement id.
 */
package com.fyber.fairbid.ads.offerwall

import com.fyber.requesters.RequestError

interface OfferWallListener {
    fun onShow(placementId: String?)
    fun onShowError(placementId: String?, error: RequestError)
}
