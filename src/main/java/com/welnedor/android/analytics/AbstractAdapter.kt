/*
 * Base class for analytics adapters. It reads per-adapter settings from a shared Configuration and
 * turns event parameter maps into Android Bundles. initialize() and log() do shared bookkeeping
 * and then call the abstract onInitialize() and onEvent(). The page, send and identity methods go
 * straight to subclasses. Settings are resolved lazily: the first getter call reads the Bundle
 * stored under the concrete subclass's class name.
 */
package com.welnedor.android.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

abstract class AbstractAdapter(private val context: Context, private val configuration: Configuration) {
    /**
     * The flag is copied once at construction, so a later change to configuration.debuggable does
     * not change what isDebuggable() returns.
     */
    private val debuggable: Boolean = configuration.debuggable

    // Per-adapter settings, keyed by the adapter's class name
    private val extras = lazy {
        // javaClass is the runtime subclass, so each concrete adapter looks up its own entry. A
        // missing entry yields null, and each setting below then uses its fallback.
        configuration.extras[javaClass.name] as Bundle?
    }
    private val appKey = lazy { extras.value?.getString("_app_key") }
    private val channel = lazy { extras.value?.getString("_channel") }
    /**
     * This is true unless the Bundle explicitly stores false. With no Bundle the expression is
     * null != false, which is true, and a missing key defaults to true.
     */
    private val eventEnabled = lazy { extras.value?.getBoolean("_event_enabled", true) != false }

    fun log2(message: String) {
        // Only the debug flag is read; the message is not printed
        configuration.debuggable
    }

    @SuppressLint("ObsoleteSdkInt")
    fun toBundle(map: Map<String, Any>): Bundle {
        val bundle = Bundle()
        // Branch order matters because later types also match earlier values. String comes before
        // CharSequence, Bundle before Parcelable, and typed arrays before the general Serializable
        // case.
        for ((key, value) in map) {
            when (value) {
                is Boolean -> bundle.putBoolean(key, value)
                is Byte -> bundle.putByte(key, value)
                is Char -> bundle.putChar(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Short -> bundle.putShort(key, value)
                is Bundle -> bundle.putBundle(key, value)
                is String -> bundle.putString(key, value)
                is CharSequence -> bundle.putCharSequence(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is BooleanArray -> bundle.putBooleanArray(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                is CharArray -> bundle.putCharArray(key, value)
                is DoubleArray -> bundle.putDoubleArray(key, value)
                is FloatArray -> bundle.putFloatArray(key, value)
                is IntArray -> bundle.putIntArray(key, value)
                is LongArray -> bundle.putLongArray(key, value)
                is ShortArray -> bundle.putShortArray(key, value)
                is Array<*> -> {
                    // The array class's element type picks the put call. For arrayOf(1, 2) the
                    // component type is Integer. Integer is not String, Parcelable or
                    // CharSequence, but it is Serializable, so the whole array goes through
                    // putSerializable.
                    val clazz = value::class.java.componentType!!
                    when {
                        String::class.java.isAssignableFrom(clazz) ->
                            bundle.putStringArray(key, value as Array<String>)
                        Parcelable::class.java.isAssignableFrom(clazz) ->
                            bundle.putParcelableArray(key, value as Array<Parcelable>)
                        CharSequence::class.java.isAssignableFrom(clazz) ->
                            bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                        Serializable::class.java.isAssignableFrom(clazz) ->
                            bundle.putSerializable(key, value as Serializable)
                        else -> throw IllegalArgumentException("Illegal value array type ${clazz.canonicalName} for key \"$key\"")
                    }
                }
                is Serializable -> bundle.putSerializable(key, value)
                else -> {
                    // These are types with no earlier branch. IBinder is accepted on any API
                    // level, and Size and SizeF only from Lollipop on. Anything else throws, and
                    // the partly filled Bundle is discarded.
                    val api = Build.VERSION.SDK_INT
                    when {
                        value is IBinder -> bundle.putBinder(key, value)
                        api >= Build.VERSION_CODES.LOLLIPOP && value is Size -> bundle.putSize(key, value)
                        api >= Build.VERSION_CODES.LOLLIPOP && value is SizeF -> bundle.putSizeF(key, value)
                        else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
                    }
                }
            }
        }
        return bundle
    }

    fun getAppKey() = appKey.value
    fun getChannel() = channel.value
    fun getContext(): Context = context
    fun isDebuggable(): Boolean = debuggable
    fun isEventEnabled() = eventEnabled.value
    fun getExtras(): Bundle? = extras.value

    abstract fun onInitialize()

    fun initialize() {
        // initialize() is final, so subclasses supply setup only through onInitialize().
        log2("${javaClass.simpleName} initialize.")
        onInitialize()
    }

    abstract fun onEvent(event: String, params: Map<String, Any>)

    fun log(event: String, params: Map<String, Any>) {
        // When events are disabled, onEvent is never reached, so subclasses need no check of their
        // own.
        if (!isEventEnabled()) {
            return
        }
        log2("${javaClass.simpleName} log ${isEventEnabled()}, event:$event, params:$params")
        onEvent(event, params)
    }

    abstract fun onPageEnd(screenName: String)

    abstract fun onPageStart(screenName: String)

    abstract fun send()

    abstract fun setDeviceID(deviceID: String)

    abstract fun setIdentifier(identifier: String)

    abstract fun setLanguage(language: String)
}
