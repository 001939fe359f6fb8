// Replaces the core library, which can't be had here. A plain stand-in for the virtual currency
// server (an ad service): no offer can be completed here, so no coins came since the last request.
package com.fyber.requesters

import android.content.Context
import com.fyber.Fyber
import com.fyber.fairbid.UserConfig
import com.fyber.utils.StringUtils

class VirtualCurrencyRequester private constructor(private val callback: Callback) {
    private var currencyId: String? = null
    private var notifyUserOnReward = true

    fun forCurrencyId(id: String) = apply { currencyId = id }

    /**
     * The flag is stored but never read in this stub, so no toast shows, unlike the Fyber SDK,
     * which notifies the user of new coins.
     */
    fun notifyUserOnReward(flag: Boolean) = apply { notifyUserOnReward = flag }

    fun request(context: Context) {
        val configs = Fyber.getConfigs()
        when {
            configs.userConfig === UserConfig.NONE -> callback.onRequestError(RequestError.SDK_NOT_STARTED)
            StringUtils.nullOrEmpty(configs.securityToken) ->
                callback.onRequestError(RequestError.SECURITY_TOKEN_NOT_PROVIDED)
            else -> callback.onCurrencyResponse(VirtualCurrencyResponse(currencyId ?: DEFAULT_CURRENCY_ID, 0.0))
        }
    }

    interface Callback {
        fun onCurrencyResponse(response: VirtualCurrencyResponse)
        fun onRequestError(error: RequestError)
    }

    companion object {
        const val DEFAULT_CURRENCY_ID = "coins"

        fun create(callback: Callback) = VirtualCurrencyRequester(callback)
    }
}

data class VirtualCurrencyResponse(val currencyId: String, val deltaOfCoins: Double)
