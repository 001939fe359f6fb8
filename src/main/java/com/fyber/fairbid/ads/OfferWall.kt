/*
 * Starts the underlying SDK once and then shows the offer wall or requests virtual currency.
 * Before start, show and requestCurrency return at once, while the user id and privacy consents
 * are kept in private fields that start replays. start stores the foreground activity, start
 * options and listeners in the shared SdkInternals components, and show and requestCurrency read
 * them later to build their listener chains. The started flag goes back to false if the builder
 * throws IllegalArgumentException, so start can be called again.
 */
package com.fyber.fairbid.ads

import android.app.Activity
import android.util.Log
import com.fyber.Fyber
import com.fyber.fairbid.OfferWallRequestListener
import com.fyber.fairbid.OfferWallShowListener
import com.fyber.fairbid.OfferWallShowState
import com.fyber.fairbid.UserConfig
import com.fyber.fairbid.VirtualCurrencyRequestListener
import com.fyber.fairbid.VirtualCurrencyRewardListener
import com.fyber.fairbid.ads.offerwall.OfferWallListener
import com.fyber.fairbid.ads.offerwall.ShowOptions
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyRequestOptions
import com.fyber.fairbid.internal.SdkInternals
import com.fyber.fairbid.internal.VirtualCurrencySettings
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyConsent
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyStandard
import com.fyber.requesters.OfferWallRequester
import com.fyber.requesters.RequestError
import com.fyber.requesters.VirtualCurrencyRequester
import com.fyber.user.User
import com.fyber.utils.FyberLogger
import com.fyber.utils.StringUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Entry point for all DT OfferWall and Virtual Currency related operations.
 */
object OfferWall {

    private val TAG = "OfferWall"

    /**
     * Set to true before the builder runs, so the consent replay in start takes the started path.
     * Set back to false when the builder rejects its arguments.
     */
    internal val _isStarted = AtomicBoolean(false)
    /**
     * Updated by every setUserId call, null included, and passed to withUserId when start runs.
     */
    private var pendingUserId: String? = null

    /**
     * Held only while the SDK is not started. A newer consent of the same standard replaces the
     * older one, and start applies or removes each one.
     */
    private var ccpaConsent: OfferWallPrivacyConsent.CCPA? = null
    private var gdprConsent: OfferWallPrivacyConsent.GDPR? = null

    @JvmStatic
    val userId get() = Fyber.getConfigs()?.userConfig?.userId

    @JvmStatic
    fun setUserId(value: String?) {
        // Stored before validation, so an id given before start still reaches start even when the
        // check below fails.
        pendingUserId = value
        value?.let {
            try {
                Fyber.getConfigs()?.userConfig?.apply {
                    require(!StringUtils.nullOrEmpty(it)) { "Invalid userId" }
                    // Throws IllegalStateException while userConfig is UserConfig.NONE. The catch
                    // below turns this into a warning, and the value waits in pendingUserId.
                    check(Fyber.getConfigs().userConfig !== UserConfig.NONE) {
                        RequestError.SDK_NOT_STARTED.description
                    }
                    userId = it
                }
            } catch (e: IllegalStateException) {
                FyberLogger.w(
                    TAG,
                    "The SDK was not started yet, the provided userID value will be used upon the DT OfferWall SDK start."
                )
            }
        }
    }

    @JvmStatic
    internal val isStarted
        get() = _isStarted.get()

    @JvmStatic
    @JvmOverloads
    fun start(
        activity: Activity,
        appId: String,
        offerWallListener: OfferWallListener,
        disableAdvertisingId: Boolean = false,
        virtualCurrencySettings: VirtualCurrencySettings? = null
    ) {
        // Calls after a successful start are ignored, so a second start with other arguments changes
        // nothing.
        if (isStarted)
            return

        SdkInternals.run {

            components.contextReference.setForegroundActivity(activity)

            // Virtual currency tracking is on only for a non-empty token. With null settings the
            // token is null, isNullOrEmpty gives true, and tracking is false.
            components.startOptions.set(
                OfferWallStartOptions(
                    appId = appId,
                    enableVirtualCurrencyTracking = !virtualCurrencySettings?.token.isNullOrEmpty(),
                    disableAdvertisingId = disableAdvertisingId
                )
            )

            // Must come before the consent replay. Otherwise setConsent and removeConsent would
            // only store the consents again instead of applying them.
            _isStarted.compareAndSet(false, true)

            // Apply the consents that were given before the SDK was started
            ccpaConsent?.let {
                // clearConsentOnInit asks for the consent to be removed at start rather than
                // applied. A GDPR removeConsent made before start creates such an entry.
                if (it.clearConsentOnInit)
                    removeConsent(OfferWallPrivacyStandard.CCPA)
                else
                    setConsent(it)
            }
            gdprConsent?.let {
                if (it.clearConsentOnInit)
                    removeConsent(OfferWallPrivacyStandard.GDPR)
                else
                    setConsent(it)
            }

            components.offerWallListener.set(offerWallListener)
            // The virtual currency listener is stored only when settings are given, and
            // requestCurrency reads it from the components.
            virtualCurrencySettings?.run {
                components.vcListener.set(virtualCurrencyListener)
            }

            try {
                Fyber
                    .with(appId, activity)
                    .apply {
                        virtualCurrencySettings?.let { withSecurityToken(it.token) }

                        if (disableAdvertisingId)
                            withoutAdId()

                        // The id given before start is handed to the builder, because setUserId
                        // could not write it to userConfig then.
                        pendingUserId?.let { withUserId(it) }

                        start()

                        // Runs only when start() returned without throwing.
                        components.reporter.value.trackStart()
                    }

            } catch (e: IllegalArgumentException) {
                // With the flag false again, show and requestCurrency return early. Consents
                // already applied by the replay above stay in place.
                _isStarted.set(false)
                Log.e(
                    TAG,
                    """SDK did not start. You won't be able to show the Offer Wall nor request Virtual Currency: 
                |${e.stackTraceToString()}""".trimMargin()
                )
            }
        }
    }

    /**
     * Fetches the current Virtual Currency balance for the user.
     */
    @JvmStatic
    @JvmOverloads
    fun requestCurrency(options: VirtualCurrencyRequestOptions = VirtualCurrencyRequestOptions()) {
        if (isStarted.not())
            return

        SdkInternals.run {
            val clockHelper = components.clockHelper
            val listener = components.vcListener
            val reporter = components.reporter.value
            val foregroundActivity = components.contextReference.foregroundActivity
            // The reward listener keeps the time at which the request was made, read from
            // clockHelper here.
            val rewardListener =
                VirtualCurrencyRewardListener(listener, reporter, clockHelper.currentTimeMillis)
            val requestListener = VirtualCurrencyRequestListener(options, rewardListener)

            reporter.trackCurrencyRequest(options)

            // With no foreground activity, nothing is sent and the request listener gets
            // NULL_CONTEXT_REFERENCE instead.
            foregroundActivity?.apply {
                VirtualCurrencyRequester.create(requestListener).run {
                    options.currencyId?.let { forCurrencyId(it) }
                    notifyUserOnReward(options.toastOnReward)
                    request(this@apply)
                }
            } ?: requestListener.onRequestError(RequestError.NULL_CONTEXT_REFERENCE)
        }
    }

    /**
     * Shows the Offer Wall.
     */
    @JvmStatic
    @JvmOverloads
    fun show(
        showOptions: ShowOptions = ShowOptions(),
        placementId: String? = null
    ) {
        if (isStarted.not())
            return

        SdkInternals.run {
            // The show state bundles the clock, offer wall listener, reporter and context
            // reference that start stored for this request.
            OfferWallShowState(
                components.clockHelper,
                components.offerWallListener,
                components.reporter.value,
                components.contextReference
            )
                .run {
                    reporter.trackShow(showOptions, placementId)

                    // The show listener keeps the time the show was requested.
                    val currentTimeMillis = clockHelper.currentTimeMillis
                    val showListener =
                        OfferWallShowListener(listener, reporter, currentTimeMillis, showOptions)
                    val requestListener = OfferWallRequestListener(showListener, placementId, this)

                    // The placement id is set only when given. The foreground activity is passed
                    // even when it is null.
                    OfferWallRequester.create(requestListener)
                        .apply { placementId?.let { withPlacementId(it) } }
                        .closeOnRedirect(
                            showOptions.closeOnRedirect
                        )
                        .addParameters(showOptions.customParams)
                        .request(context.foregroundActivity)
                }
        }
    }

    @JvmStatic
    fun setLogLevel(level: LogLevel) {
        // OFF maps to null and turns logging off. Every other level turns logging on at the
        // matching FyberLogger level.
        level.toLogLevel()?.let {
            FyberLogger.enableLogging(true)
            FyberLogger.setLoggingLevel(it)
        } ?: FyberLogger.enableLogging(false)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setConsent(consent: OfferWallPrivacyConsent) {
        // After start, the consent is reported and written through User with the application
        // context. Before start it is only kept for start to replay.
        if (isStarted) {
            SdkInternals.run {
                components.reporter.value.trackConsent(consent)
                when (consent) {
                    is OfferWallPrivacyConsent.CCPA -> {
                        User.setIabUsPrivacyString(
                            consent.privacyString,
                            components.contextReference.applicationContext
                        )
                    }

                    is OfferWallPrivacyConsent.GDPR -> {
                        User.setGdprConsent(
                            consent.consentGiven,
                            components.contextReference.applicationContext
                        )
                    }
                }
            }
        } else {
            when (consent) {
                is OfferWallPrivacyConsent.CCPA -> ccpaConsent = consent
                is OfferWallPrivacyConsent.GDPR -> gdprConsent = consent
            }
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun removeConsent(privacyStandard: OfferWallPrivacyStandard) {
        if (isStarted) {
            SdkInternals.run {
                when (privacyStandard) {
                    OfferWallPrivacyStandard.CCPA -> {
                        // CCPA removal after start only logs a warning.
                        FyberLogger.w(TAG, "CCPA string clearing is deprecated! No action performed.")
                    }

                    OfferWallPrivacyStandard.GDPR ->
                        User.clearGdprConsentData(components.contextReference.applicationContext)

                }
            }
        } else {
            // Before start, a CCPA removal drops the stored CCPA consent. A GDPR removal stores a
            // refusal flagged clearConsentOnInit, which start turns into clearGdprConsentData.
            when (privacyStandard) {
                OfferWallPrivacyStandard.CCPA -> {
                    ccpaConsent = null
                    FyberLogger.w(TAG, "CCPA string clearing is deprecated! No action performed.")
                }

                OfferWallPrivacyStandard.GDPR -> gdprConsent = OfferWallPrivacyConsent.GDPR(
                    consentGiven = false,
                    clearConsentOnInit = true
                )
            }
        }
    }

    /**
     * Kept private so callers only deal with the public LogLevel enum.
     */
    private fun LogLevel.toLogLevel() = when (this) {
        LogLevel.VERBOSE -> FyberLogger.Level.VERBOSE
        LogLevel.DEBUG -> FyberLogger.Level.DEBUG
        LogLevel.INFO -> FyberLogger.Level.INFO
        LogLevel.WARNING -> FyberLogger.Level.WARNING
        LogLevel.ERROR -> FyberLogger.Level.ERROR
        LogLevel.OFF -> null
    }

    enum class LogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, OFF;

        companion object
    }
}
