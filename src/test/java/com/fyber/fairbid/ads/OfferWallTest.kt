/*
 * Drives OfferWall's public calls on a Robolectric activity and checks what reaches the core
 * configs, the started intent, the default SharedPreferences and the log. One object serves as
 * both listeners and records every callback as a string in calls, so a test asserts order and
 * content in one list. reset runs before each test because start, the user id and the core configs
 * are process-wide and would leak between tests.
 */
package com.fyber.fairbid.ads

import android.app.Activity
import android.preference.PreferenceManager
import android.util.Log
import com.fyber.Fyber
import com.fyber.fairbid.UserConfig
import com.fyber.fairbid.ads.OfferWall.LogLevel
import com.fyber.fairbid.ads.offerwall.*
import com.fyber.fairbid.internal.SdkInternals
import com.fyber.fairbid.internal.VirtualCurrencySettings
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyConsent.*
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyStandard as Standard
import com.fyber.requesters.RequestError
import com.fyber.requesters.VirtualCurrencyResponse
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    /**
     * setup() runs the activity up to resumed, and shadowOf(activity) later reads the intents
     * started on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The default preferences, where the consents end up and where the offer wall request reads
     * them.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
    private val calls = mutableListOf<String>()
    private val listener = object : OfferWallListener, VirtualCurrencyListener {
        override fun onShow(placementId: String?) { calls += "shown $placementId" }
        override fun onShowError(placementId: String?, error: RequestError) { calls += "$error" }
        override fun onVirtualCurrencySuccess(response: VirtualCurrencyResponse) { calls += "$response" }
        override fun onVirtualCurrencyError(error: RequestError, currencyId: String?) { calls += "$error $currencyId" }
    }

    @Before
    fun reset() {
        // Clearing the started flag lets start run again; otherwise it would be ignored as a
        // repeat, as in startHandsTheValuesToTheCoreOnce.
        OfferWall._isStarted.set(false)
        // Fresh Configs mean a core that was not started: userConfig is UserConfig.NONE, which the
        // requesters check by identity.
        Fyber.configs = Fyber.Configs()
        OfferWall.setUserId(null)
    }

    /**
     * The defaults let each test vary only the app id or token it checks.
     */
    private fun start(appId: String = "app", token: String = "token") =
        OfferWall.start(activity, appId, listener, false, VirtualCurrencySettings(token, listener))

    /**
     * ShadowLog keeps entries for the whole test, so the count is cumulative across calls.
     */
    private fun warnings() = ShadowLog.getLogsForTag("OfferWall").count { it.type == Log.WARN }

    @Test
    fun startHandsTheValuesToTheCoreOnce() {
        OfferWall.setUserId("early")
        start()
        // This second start with other values changes nothing: the configs below still hold the
        // first ones and the id set before start.
        start("other", "other")
        Fyber.getConfigs().run { assertEquals(listOf("app", "token", "early"), listOf(appId, securityToken, userConfig.userId)) }
        // The id can still change after start; an empty one throws, while null is accepted, as
        // reset shows.
        OfferWall.setUserId("late")
        assertEquals("late", OfferWall.userId)
        assertThrows(IllegalArgumentException::class.java) { OfferWall.setUserId("") }
    }

    @Test
    fun startWithoutAppIdCanBeRetried() {
        // The core rejects an empty app id, so the configs stay at NONE and an error is logged,
        // yet a later start with a valid id still runs.
        start("")
        assertSame(UserConfig.NONE, Fyber.getConfigs().userConfig)
        assertTrue(ShadowLog.getLogsForTag("OfferWall").any { it.type == Log.ERROR })
        start()
        assertEquals("app", Fyber.getConfigs().appId)
    }

    @Test
    fun nothingIsCalledBeforeStart() {
        // Not even an error callback arrives before start: calls stays empty.
        OfferWall.show()
        OfferWall.requestCurrency()
        assertEquals(listOf<String>(), calls)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun showStartsTheOfferWallWithTheRequest() {
        OfferWall.setUserId("user")
        start()
        // Set after start, the consent goes straight to the preferences the request reads, with
        // GDPR(true) stored as "1".
        OfferWall.setConsent(GDPR(true))
        val parameters = mapOf("a" to "1", "b" to "2")
        // true becomes the close_on_redirect extra and the map the parameters extra; the placement
        // id is both an extra and the argument of onShow.
        OfferWall.show(ShowOptions(true, parameters), "placement")
        val extras = shadowOf(activity).nextStartedActivity.extras!!
        assertEquals(
            listOf("app", "user", "placement", true, parameters, "1"),
            listOf("app_id", "user_id", "placement_id", "close_on_redirect", "parameters", "gdpr_consent").map { extras.get(it) }
        )
        assertEquals(listOf("shown placement"), calls)
    }

    @Test
    fun requestCurrencyAnswersTheListener() {
        start()
        val gold = VirtualCurrencyRequestOptions(currencyId = "gold")
        OfferWall.requestCurrency(gold)
        // Clearing the foreground activity makes the next request end in NULL_CONTEXT_REFERENCE,
        // with the id gold taken from the options.
        SdkInternals.components.contextReference.setForegroundActivity(null)
        OfferWall.requestCurrency(gold)
        // reset clears the started flag and the configs but not calls, so the third result joins
        // the same list.
        reset()
        // An empty token lets start succeed but makes the currency request fail with
        // SECURITY_TOKEN_NOT_PROVIDED; the default options add a null id.
        start(token = "")
        OfferWall.requestCurrency()
        assertEquals(listOf("VirtualCurrencyResponse(currencyId=gold, deltaOfCoins=0.0)", "NULL_CONTEXT_REFERENCE gold", "SECURITY_TOKEN_NOT_PROVIDED null"), calls)
    }

    @Test
    fun consentsGivenBeforeStartAreStoredAtStart() {
        OfferWall.setConsent(GDPR(true))
        OfferWall.setConsent(CCPA("1YNN"))
        // Consents set before start are held back, so nothing is stored until start writes both.
        assertEquals(mapOf<String, Any>(), preferences.all)
        start()
        assertEquals(mapOf("gdpr_consent" to "1", "us_privacy" to "1YNN"), preferences.all)
        // After start, a new consent overwrites the stored one at once.
        OfferWall.setConsent(CCPA("1YYN"))
        assertEquals("1YYN", preferences.getString("us_privacy", null))
    }

    @Test
    fun removeConsentClearsGdprAndOnlyWarnsForCcpa() {
        // At WARNING level the warnings reach the log, so they can be counted.
        OfferWall.setLogLevel(LogLevel.WARNING)
        preferences.edit().putString("gdpr_consent", "1").apply()
        // Before start, the GDPR removal is kept for start, while the CCPA removal only logs a
        // warning: hence one warning.
        OfferWall.removeConsent(Standard.GDPR)
        OfferWall.removeConsent(Standard.CCPA)
        assertEquals(1, warnings())
        start()
        // start applied the early GDPR removal, so the value written by hand above is gone.
        assertEquals(mapOf<String, Any>(), preferences.all)
        OfferWall.setConsent(GDPR(true))
        // After start, GDPR removal clears the stored value at once, and the CCPA removal warns
        // again, making two in all.
        OfferWall.removeConsent(Standard.GDPR)
        OfferWall.removeConsent(Standard.CCPA)
        assertEquals(mapOf<String, Any>(), preferences.all)
        assertEquals(2, warnings())
    }

    @Test
    fun errorAndOffLevelsHideTheWarnings() {
        // Each level is set in turn, with a warning-level call made under it; neither lets a
        // warning into the log.
        for (level in listOf(LogLevel.ERROR, LogLevel.OFF)) {
            OfferWall.setLogLevel(level)
            OfferWall.removeConsent(Standard.CCPA)
        }
        assertEquals(0, warnings())
    }
}
