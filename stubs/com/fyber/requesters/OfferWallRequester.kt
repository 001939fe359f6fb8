// Replaces the core library, which can't be had here. A plain stand-in for the offer wall server
// (an ad service): its intent carries the request, with no offer wall activity behind it.
package com.fyber.requesters

import android.content.Context
import android.content.Intent
import com.fyber.Fyber
import com.fyber.fairbid.UserConfig
import com.fyber.user.User

/**
 * Checks for a started core, then for a context, reporting either failure to the callback;
 * otherwise it passes the callback an intent carrying ids, placement, redirect flag, parameters
 * and stored consents.
 */
class OfferWallRequester private constructor(private val callback: Callback) {
    private var placementId: String? = null
    private var closeOnRedirect = false
    private val parameters = HashMap<String, String>()

    fun withPlacementId(id: String) = apply { placementId = id }

    fun closeOnRedirect(flag: Boolean) = apply { closeOnRedirect = flag }

    fun addParameters(params: Map<String, String>) = apply { parameters.putAll(params) }

    fun request(context: Context?) {
        val configs = Fyber.getConfigs()
        when {
            configs.userConfig === UserConfig.NONE -> callback.onRequestError(RequestError.SDK_NOT_STARTED)
            context == null -> callback.onRequestError(RequestError.NULL_CONTEXT_REFERENCE)
            else -> callback.onOfferWallIntent(Intent("com.fyber.requesters.OFFER_WALL").apply {
                putExtra("app_id", configs.appId)
                putExtra("user_id", configs.userConfig.userId)
                putExtra("placement_id", placementId)
                putExtra("close_on_redirect", closeOnRedirect)
                putExtra("parameters", parameters)
                val preferences = User.preferences(context)
                listOf(User.GDPR_CONSENT, User.US_PRIVACY).forEach { key ->
                    preferences.getString(key, null)?.let { putExtra(key, it) }
                }
            })
        }
    }

    interface Callback {
        fun onOfferWallIntent(intent: Intent)
        fun onRequestError(error: RequestError)
    }

    companion object {
        fun create(callback: Callback) = OfferWallRequester(callback)
    }
}
