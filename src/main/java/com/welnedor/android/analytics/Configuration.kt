/*
 * Keeps settings for each adapter and builds one instance of each AbstractAdapter subclass the
 * first time that class is configured. Every setter and both addAdapterExtras overloads merge
 * values into a Bundle keyed by the class name, then call registerAdapter. registerAdapter creates
 * the adapter by reflection through its (Context, Configuration) constructor. A "_debuggable"
 * value also updates the shared debuggable flag. Because the merge happens before registration, an
 * adapter built on its first call already finds the new value in its class's bundle.
 */
package com.welnedor.android.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.util.SizeF
import androidx.core.os.bundleOf
import java.io.Serializable

class Configuration {
    /**
     * Bundles keyed by adapter class name; an entry is created on the first write for that class
     * and merged into on later writes.
     */
    internal val extras: MutableMap<String, Bundle> = mutableMapOf()
    /**
     * One adapter per class name; the entry stays absent if construction failed, so the next
     * registerAdapter call for that class tries again.
     */
    internal val adapters: MutableMap<String, AbstractAdapter> = mutableMapOf()

    /**
     * Defaults to true and can be changed only from inside this module, through a "_debuggable"
     * value passed to either addAdapterExtras overload.
     */
    var debuggable: Boolean = true
        internal set
    /**
     * getConstructor finds only a public constructor taking exactly (Context, Configuration). If
     * there is none it throws NoSuchMethodException, and errors inside the constructor come out
     * wrapped in InvocationTargetException; registerAdapter catches and logs both.
     */
    fun createAdapter(
        cls: Class<out AbstractAdapter>,
        context: Context
    ): AbstractAdapter {
        val constructor = cls.getConstructor(Context::class.java, Configuration::class.java).apply {
            isAccessible = true
        }
        return constructor.newInstance(context, this)
    }

    /**
     * With a null bundle the flag is unchanged and the class gets an empty bundle on first use.
     * The first bundle given for a class is stored as that very object; later bundles are copied
     * into it with putAll, so a repeated key takes the newer value.
     */
    fun addAdapterExtras(
        context: Context,
        cls: Class<out AbstractAdapter>,
        extras: Bundle? = null
    ) {
        // A missing "_debuggable" key falls back to the current flag, and the key, when present,
        // is also kept in the stored bundle.
        debuggable = extras?.getBoolean("_debuggable", debuggable) ?: debuggable
        this.extras[cls.name].also {
            if (it == null) {
                this.extras[cls.name] = extras ?: bundleOf()
            } else {
                extras?.let { intent -> it.putAll(intent) }
            }
        }
        registerAdapter(cls, context)
    }

    /**
     * Does nothing when an adapter already exists for this class name, so repeated setter calls
     * never rebuild it.
     */
    fun registerAdapter(cls: Class<out AbstractAdapter>, context: Context) {
        if (adapters[cls.name] == null) {
            try {
                adapters[cls.name] = createAdapter(cls, context)
            } catch (e: Exception) {
                // Failures are only logged; callers get no signal, and the adapter map simply
                // lacks the entry.
                Log.e("Configuration", "create ${cls.name} error.", e)
            }
        }
    }

    /**
     * Picks the typed Bundle setter from the runtime type. Order matters: Bundle is tested before
     * Parcelable, String before CharSequence, and object arrays before Serializable, because each
     * earlier type is also an instance of the later one.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun Bundle.putExtraValue(key: String, value: Any?) {
        when {
            value == null -> {
                // A null value is stored as a null String entry, so the key is still present.
                putString(key, null as String?)

            }

            value is Boolean -> {
                putBoolean(key, value)
            }

            value is Byte -> {
                putByte(key, value)
            }

            value is Char -> {
                putChar(key, value)
            }

            value is Double -> {
                putDouble(key, value)
            }

            value is Float -> {
                putFloat(key, value)
            }

            value is Int -> {
                putInt(key, value)
            }

            value is Long -> {
                putLong(key, value)
            }

            value is Short -> {
                putShort(key, value)
            }

            value is Bundle -> {
                putBundle(key, value)
            }

            value is String -> {
                putString(key, value)
            }

            value is CharSequence -> {
                putCharSequence(key, value)
            }

            value is Parcelable -> {
                putParcelable(key, value)
            }

            value is BooleanArray -> {
                putBooleanArray(key, value)
            }

            value is ByteArray -> {
                putByteArray(key, value)
            }

            value is CharArray -> {
                putCharArray(key, value)
            }

            value is DoubleArray -> {
                putDoubleArray(key, value)
            }

            value is FloatArray -> {
                putFloatArray(key, value)
            }

            value is IntArray -> {
                putIntArray(key, value)
            }

            value is LongArray -> {
                putLongArray(key, value)
            }

            value is ShortArray -> {
                putShortArray(key, value)
            }

            value is Array<*> -> {
                // Routes by element class, not by contents. An Array<Any> holding only strings has
                // component type Object, matches no branch and throws, while an Array<Int>
                // (component Integer) is stored whole as a Serializable.
                val componentType = value.javaClass.componentType!!
                when {
                    String::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        putStringArray(key, value as Array<String>)
                    }

                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        putParcelableArray(key, value as Array<Parcelable>)
                    }

                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        putCharSequenceArray(key, value as Array<CharSequence>)
                    }

                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value as Serializable)
                    }

                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }

            value is Serializable -> {
                putSerializable(key, value)
            }

            value is IBinder -> {
                putBinder(key, value)
            }

            // Size and SizeF are accepted only from API 21; on older releases these branches are
            // skipped and the value reaches the throwing else.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && value is Size -> {
                putSize(key, value)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && value is SizeF -> {
                putSizeF(key, value)
            }

            else -> {
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }

    /**
     * Passing a Pair selects the Pair overload of addAdapterExtras, which stores "_app_key" in
     * this class's bundle.
     */
    fun setAdapterAppKey(
        context: Context,
        cls: Class<out AbstractAdapter>,
        value: String
    ) {
        addAdapterExtras(context, cls, "_app_key" to value)
    }

    fun setAdapterChannel(
        context: Context,
        cls: Class<out AbstractAdapter>,
        value: String
    ) {
        // Stored under "_channel" for the adapter class, the same way as the app key.
        addAdapterExtras(context, cls, "_channel" to value)
    }

    fun setAdapterEnabled(
        context: Context,
        cls: Class<out AbstractAdapter>,
        value: Boolean
    ) {
        // Stored as a Boolean under "_event_enabled".
        addAdapterExtras(context, cls, "_event_enabled" to value)
    }

    /**
     * Unlike the Bundle overload, a "_debuggable" pair only sets the flag. Any non-Boolean or null
     * value makes the flag false, and the method returns before it stores anything or registers
     * the adapter.
     */
    fun addAdapterExtras(
        context: Context,
        cls: Class<out AbstractAdapter>,
        param: Pair<String, Any?>
    ) {
        when (param.first) {
            "_debuggable" -> {
                debuggable = param.second as? Boolean == true
                return
            }

            else -> {
            }
        }
        extras[cls.name].also {
            if (it == null) {
                // The first pair for a class builds a new bundle. Later pairs go through
                // putExtraValue, which throws IllegalArgumentException for unsupported types
                // before registerAdapter is reached.
                extras[cls.name] = bundleOf(param)
            } else {
                it.putExtraValue(param.first, param.second)
            }
        }
        registerAdapter(cls, context)
    }
}
