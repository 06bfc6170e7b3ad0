/*
 * Process-wide entry point that sends each analytics call to every adapter held in its
 * Configuration. getInstance() builds the single instance once. It runs the caller's configure
 * lambda against a fresh Configuration and the application context, and later calls return that
 * same instance.
 */
package com.welnedor.android.analytics

import android.annotation.SuppressLint
import android.content.Context

class Analytics private constructor(private val context: Context, configure: ((Configuration, Context) -> Unit)?) {

    private val configuration: Configuration = Configuration()

    init {
        configure?.invoke(configuration, context)
    }

    /**
     * onEach returns the adapter collection. send() and setLanguage() use forEach instead and
     * return Unit.
     */
    fun initialize() = configuration.adapters.values.onEach {
        it.initialize()
    }

    fun log(event: String, params: Map<String, Any>) = configuration.adapters.values.onEach {
        it.log(event, params)
    }

    /**
     * The pairs become a map through associate, so a repeated key keeps its last value.
     */
    fun log(event: String, vararg params: Pair<String, Any>) = log(event, params.associate { it })

    fun onPageEnd(screenName: String) = configuration.adapters.values.onEach {
        it.onPageEnd(screenName)
    }

    fun onPageStart(screenName: String) = configuration.adapters.values.onEach {
        it.onPageStart(screenName)
    }

    fun send() {
        configuration.adapters.values.forEach {
            it.send()
        }
    }

    fun setDebuggable(debuggable: Boolean) {
        // AbstractAdapter copies this flag in its constructor, so an adapter built earlier keeps
        // its old isDebuggable() value.
        configuration.debuggable = debuggable
    }

    fun setDeviceID(deviceID: String) = configuration.adapters.values.onEach {
        it.setDeviceID(deviceID)
    }

    fun setIdentifier(identifier: String) = configuration.adapters.values.onEach {
        it.setIdentifier(identifier)
    }

    fun setLanguage(language: String) = configuration.adapters.values.forEach {
        it.setLanguage(language)
    }

    companion object {
        const val TAG = "analytics"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: Analytics? = null

        @JvmStatic
        fun getInstance(context: Context, configure: ((Configuration, Context) -> Unit)? = null): Analytics {
            // Double-checked locking on the volatile field. configure runs only on the call that
            // creates the instance, and any lambda passed later is ignored.
            return instance ?: synchronized(this) {
                instance ?: run {
                    // Only the application context is stored, so the static instance never holds
                    // the shorter-lived context a caller passes in.
                    val applicationContext = context.applicationContext
                    Analytics(applicationContext, configure).also {
                        instance = it
                    }
                }
            }
        }
    }
}
