/*
 * Keeps the SDK's shared state in one process-wide object. It holds the start options and the
 * app's listeners behind atomic references, a clock, a reporter built on first use, and a weak
 * hold on the foreground activity.
 */
package com.fyber.fairbid.internal

import android.app.Activity
import android.content.Context
import com.fyber.fairbid.ads.OfferWallStartOptions
import com.fyber.fairbid.ads.offerwall.OfferWallListener
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

object SdkInternals {
    val components = Components()
}

class Components {
    val contextReference = ContextReference()
    val startOptions = AtomicReference<OfferWallStartOptions>()
    val offerWallListener = AtomicReference<OfferWallListener>()
    val vcListener = AtomicReference<VirtualCurrencyListener>()
    val clockHelper = ClockHelper()
    val reporter = lazy { OfferWallEventsReporter(startOptions, clockHelper) }
}

class ContextReference {
    /**
     * A weak reference lets a finished activity be collected, after which foregroundActivity
     * returns null.
     */
    private var activity = WeakReference<Activity>(null)

    /**
     * Reading this before any non-null activity was set throws
     * UninitializedPropertyAccessException; setting null keeps the last context.
     */
    lateinit var applicationContext: Context
        private set

    val foregroundActivity: Activity? get() = activity.get()

    fun setForegroundActivity(activity: Activity?) {
        this.activity = WeakReference(activity)
        activity?.let { applicationContext = it.applicationContext }
    }
}

class ClockHelper {
    val currentTimeMillis get() = System.currentTimeMillis()
}
