// Replaces the core library, which can't be had here: it keeps the configs that start hands on.
package com.fyber

import android.content.Context
import com.fyber.fairbid.UserConfig
import com.fyber.utils.StringUtils

class Fyber private constructor(private val appId: String) {
    private var securityToken: String? = null
    private var adIdDisabled = false
    private var userId: String? = null

    fun withSecurityToken(token: String) = apply { securityToken = token }

    fun withoutAdId() = apply { adIdDisabled = true }

    fun withUserId(id: String) = apply { userId = id }

    fun start() {
        require(!StringUtils.nullOrEmpty(appId)) { "Invalid app id" }
        configs = Configs(appId, securityToken, adIdDisabled, UserConfig(userId))
    }

    /** The defaults stand for a core that was not started. */
    class Configs(
        val appId: String? = null,
        val securityToken: String? = null,
        val adIdDisabled: Boolean = false,
        val userConfig: UserConfig = UserConfig.NONE
    )

    companion object {
        internal var configs = Configs()

        fun with(appId: String, context: Context) = Fyber(appId)

        fun getConfigs() = configs
    }
}
