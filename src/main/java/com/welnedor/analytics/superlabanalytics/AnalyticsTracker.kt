/*
 * Records app events and page visits in the Room store, then posts them in batches over HTTPS to a
 * collection endpoint. One instance is made through getOrCreate, usually from the Builder's
 * Tracker when it is handed a context. Construction registers lifecycle callbacks, then either
 * starts a referrer lookup or, if a referrer URL is already saved, schedules an upload. Each
 * trackEvent call hands its event to a background thread that inserts it via EventDao. Upload
 * stamps unlabelled rows with a request id, groups rows by label and deletes a group only after a
 * 200 response. The "analytics" preferences hold the referrer details, device ids and timestamps
 * that these paths share.
 */
package com.welnedor.analytics.superlabanalytics

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core2.AppConfig
import app.event.Event
import app.net.CryptoUtils
import datacenter.Tracker
import page.Page
import java.net.URL
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread
import org.json.JSONObject
import referrer.BillingListener
import referrer.ReferrerStateListener

/**
 * The private constructor means instances come only from getOrCreate; the three interfaces let one
 * object receive the referrer result, activity transitions and component callbacks.
 */
class AnalyticsTracker private constructor(
    private val context: Context,
    private val url: String,
    private val appKey: String,
    private val channel: String,
    private val versionCode: Long,
    private val versionName: String,
    private val language: String,
) : ReferrerStateListener, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Shared by the constructor, referrer callbacks, saveEvent and upload, which read and write
     * keys such as refer_url, did, pseudo_did and the last save and upload timestamps.
     */
    private val preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    /**
     * Reloaded from the "did" preference at the start of each upload; it stays empty until a
     * successful referrer response has stored one.
     */
    private var uuid = ""

    /**
     * Sent as fire_token in every upload payload; it is empty until setFireToken is called and is
     * not persisted.
     */
    private var fireToken = ""

    /**
     * Assigned only on the path that starts a referrer lookup; onReferrerResponse is reached only
     * through that connection.
     */
    private lateinit var client: BillingListener

    /**
     * Callbacks are registered on the Application, so transitions from every activity reach this
     * tracker.
     */
    init {
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(this)
        application.registerComponentCallbacks(this)

        val referUrl = preferences.getString("refer_url", null)
        // A null or empty refer_url means no usable referrer was stored, so a lookup starts and
        // the upload waits for its response; otherwise an upload is scheduled at once.
        if (referUrl.isNullOrEmpty()) {
            client = BillingListener.builder(context).build()
            client.startConnection(this)
        } else {
            scheduleUpload()
        }
    }

    /**
     * Takes effect for uploads that build their payload after this call.
     */
    fun setFireToken(token: String) {
        this.fireToken = token
    }

    /**
     * Returns at once; each call starts its own thread that logs the pairs, updates last_save_ts
     * and inserts one Event, so the insert order of rapid calls is not fixed.
     */
    fun trackEvent(event: String, vararg params: Pair<String, Any?>) {
        thread {
            return@thread saveEvent(params, this, event)
        }
    }

    /**
     * Takes the same path as the vararg overload, for callers that already hold a map.
     */
    fun trackEvent(event: String, params: Map<String, Any?>) {
        thread {
            return@thread saveEvent(params, this, event)
        }
    }

    /**
     * Gathers the tracker's values; the tracker itself is made when the DataCenter hands it the context.
     */
    class Builder {
        /**
         * Any value whose setter is not called keeps these defaults.
         */
        private var appId = ""
        private var appSecret = ""
        private var channel = ""
        private var versionCode = 0L
        private var versionName = ""
        private var language = ""

        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setAppSecret(appSecret: String) = apply { this.appSecret = appSecret }
        /**
         * A null channel becomes an empty string, so the metrics map always gets a String.
         */
        fun setChannel(channel: String?) = apply { this.channel = channel ?: "" }
        fun setVersionCode(versionCode: Long) = apply { this.versionCode = versionCode }
        fun setVersionName(versionName: String) = apply { this.versionName = versionName }
        fun setLanguage(language: String) = apply { this.language = language }

        /**
         * No tracker exists yet; one is made, or the existing one reused, when attachContext runs,
         * so once an instance exists, values from a later Builder have no effect.
         */
        fun build(): Tracker = object : Tracker() {
            override fun attachContext(context: Context) {
                getOrCreate(context, AppConfig.statLogUrl, appId, channel, versionCode, versionName, language)
            }
        }
    }

    companion object {
        /**
         * Set by getOrCreate and read by logEvent; null until the first attachContext.
         */
        private var instance: AnalyticsTracker? = null

        /** Records an event on the tracker that the DataCenter made; before that, the event is dropped. */
        @JvmStatic
        fun logEvent(event: String) {
            // No pairs are passed, so the stored event has an empty params map.
            instance?.trackEvent(event)
        }

        fun getOrCreate(
            context: Context,
            url: String,
            appKey: String,
            channel: String,
            versionCode: Long,
            versionName: String,
            language: String,
        ): AnalyticsTracker {
            // The second null check inside synchronized stops two threads from both constructing,
            // which would register the lifecycle callbacks twice.
            return instance ?: synchronized(this) {
                instance ?: AnalyticsTracker(
                    context,
                    url,
                    appKey,
                    channel,
                    versionCode,
                    versionName,
                    language,
                ).also {
                    instance = it
                }
            }
        }

        // Derives a stable pseudo device id from build properties.
        private fun generatePseudoDid(): String {
            // Each Build field adds one digit, its length modulo 10: a BRAND of length 7 adds "7",
            // one of length 12 adds "2", giving "35" followed by thirteen digits.
            val m_szDevIDShort = "35" +
                    Build.BOARD.length % 10 +
                    Build.BRAND.length % 10 +
                    Build.CPU_ABI.length % 10 +
                    Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 +
                    Build.HOST.length % 10 +
                    Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 +
                    Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 +
                    Build.TYPE.length % 10 +
                    Build.USER.length % 10
            val serial = Build.SERIAL
            // The two string hash codes become the UUID's high and low 64 bits, so the same build
            // values always yield the same id.
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        }

        /**
         * Called only from the trackEvent thread, so the database work stays off the caller's
         * thread.
         */
        private fun saveEvent(
            params: Array<out Pair<String, Any?>>,
            tracker: AnalyticsTracker,
            name: String,
        ) {
            Log.i("HBA", "save data.")
            for (item in params) {
                Log.i("HBA", "save item = $item")
            }
            val ts = System.currentTimeMillis()
            val editor = tracker.preferences.edit()
            // last_save_ts holds the time of the latest save; apply writes it in the background
            // before the insert is tried.
            editor.putLong("last_save_ts", ts)
            editor.apply()
            val eventDao = AnalyticsDatabase.getDatabase(tracker.context).eventDao()
            // toMap keeps the last value for a repeated key, so ("a" to 1, "a" to 2) stores a=2.
            val event = Event(name = name, params = params.toMap())
            eventDao.insert(event)
        }

        /**
         * The same steps as the array overload; toMap copies the caller's map, so later changes to
         * it do not reach the stored event.
         */
        private fun saveEvent(
            params: Map<String, Any?>,
            tracker: AnalyticsTracker,
            name: String,
        ) {
            Log.i("HBA", "save data.")
            for (item in params) {
                Log.i("HBA", "save item = $item")
            }
            val ts = System.currentTimeMillis()
            val editor = tracker.preferences.edit()
            editor.putLong("last_save_ts", ts)
            editor.apply()
            val eventDao = AnalyticsDatabase.getDatabase(tracker.context).eventDao()
            val event = Event(name = name, params = params.toMap())
            eventDao.insert(event)
        }

        private fun uploadAfterDelay(tracker: AnalyticsTracker) {
            // Blocks only the thread started by scheduleUpload, for five seconds, before stored
            // events are read.
            SystemClock.sleep(5000)
            tracker.upload()
        }
    }

    /**
     * Both branches end the connection and schedule an upload, so events are sent whether or not
     * referrer details were obtained.
     */
    override fun onReferrerResponse(code: Int) {
        // 0: the referrer service connection succeeded
        if (code == 0) {
            val details = client.referrerDetails()
            val url = details.referrerUrl
            val version = details.referrerVersion
            val instant = details.instant
            val iTs = details.instantTs
            val iServerTs = details.instantServerTs
            val cTs = details.clickTs
            val cServerTs = details.clickServerTs
            val editor = preferences.edit()
            // A fresh random did is written on each successful response; upload later reads it as
            // uuid.
            editor.putString("did", UUID.randomUUID().toString())
            // A non-empty refer_url makes later constructors skip the referrer lookup and schedule
            // an upload directly.
            editor.putString("refer_url", url)
            editor.putString("refer_version", version)
            editor.putBoolean("refer_instant", instant)
            editor.putLong("refer_i_ts", iTs)
            editor.putLong("refer_i_s_ts", iServerTs)
            editor.putLong("refer_c_ts", cTs)
            editor.putLong("refer_c_s_ts", cServerTs)
            editor.apply()
            Log.i(
                "HBA",
                "referrer: $url, $version, $instant, $iTs, $iServerTs, $cTs, $cServerTs"
            )
            client.endConnection()
            scheduleUpload()
        } else {
            client.endConnection()
            scheduleUpload()
        }
    }

    override fun onReferrerServiceDisconnected() {
        // Schedules an upload only while no referrer URL is stored, which covers a disconnect that
        // comes before any response; otherwise nothing happens.
        if (preferences.getString("refer_url", null) == null) {
            scheduleUpload()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // Registered with recursive false, so only fragments held directly by this activity's
            // fragment manager are reported.
            fragmentManager.registerFragmentLifecycleCallbacks(object :
                FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    // Fragments without the Page annotation return here and produce no event.
                    val page = f.javaClass.getAnnotation(Page::class.java) ?: return
                    trackEvent("page",
                        "name" to page.name,
                        "status" to "resume",
                        "type" to "fragment",
                        "class" to f.javaClass.simpleName
                    )
                }

                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                    val page = f.javaClass.getAnnotation(Page::class.java) ?: return
                    trackEvent("page",
                        "name" to page.name,
                        "status" to "pause",
                        "type" to "fragment",
                        "class" to f.javaClass.simpleName
                    )
                }
            }, false)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Activities report start and stop, fragments report resume and pause, and only
        // Page-annotated classes are tracked.
        val page = activity.javaClass.getAnnotation(Page::class.java) ?: return
        trackEvent("page",
            "name" to page.name,
            "status" to "start",
            "type" to "activity",
            "class" to activity.javaClass.simpleName
        )
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        val page = activity.javaClass.getAnnotation(Page::class.java) ?: return
        trackEvent("page",
            "name" to page.name,
            "status" to "stop",
            "type" to "activity",
            "class" to activity.javaClass.simpleName
        )
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * This and the other empty overrides emit nothing; they exist to satisfy the implemented
     * interfaces.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
    }

    override fun onTrimMemory(level: Int) {
    }

    /**
     * Runs on the thread from scheduleUpload and does its database and network work synchronously.
     */
    fun upload() {
        val referUrl = preferences.getString("refer_url", null)
        uuid = preferences.getString("did", null) ?: ""
        val eventDao = AnalyticsDatabase.getDatabase(context).eventDao()
        val events = eventDao.getAll()
        // With nothing stored it returns before creating the pseudo id or writing last_upload_ts.
        if (events.isEmpty()) {
            return
        }

        var pdid = preferences.getString("pseudo_did", null)
        // The pseudo id is computed once, then read back from preferences on later uploads.
        if (pdid == null) {
            pdid = generatePseudoDid()
            val editor = preferences.edit()
            editor.putString("pseudo_did", pdid)
            editor.apply()
        }

        val ts = System.currentTimeMillis()
        val editor = preferences.edit()
        editor.putLong("last_upload_ts", ts)
        editor.apply()

        // One request id per upload call, made from uuid and the current time.
        val requestId = CryptoUtils.md5("${uuid}_$ts")

        for (event in events) {
            // Rows that already carry a label keep it, so a group that failed earlier is resent
            // under its original request_id.
            if (event.label.isNullOrEmpty()) {
                event.label = requestId
            }
        }
        // Labels are saved before sending, so a group that fails keeps the same id on the next
        // attempt.
        eventDao.update(*events.toTypedArray())

        val displayMetrics = context.resources.displayMetrics
        // refer_url is split as a query string: "utm_source=x&utm_medium" gives utm_source to x
        // and utm_medium to "", a repeated key keeps its last value, and a null URL leaves both
        // tags empty.
        val utmTags = referUrl?.split("&")?.associate {
            val res = it.split("=")
            if (res.size > 1) {
                res[0] to res[1]
            } else {
                res[0] to ""
            }
        }
        // Each label becomes one POST; if that request throws or returns a code other than 200,
        // its rows stay stored for the next upload.
        val groupEvents = events.groupBy { it.label }
        for (group in groupEvents) {
            val requestId = group.key
            // The metrics ts is the timestamp of the group's first event in the order getAll
            // returned.
            val metrics = mapOf(
                "os" to "Android",
                "os_sdk_level" to Build.VERSION.SDK_INT,
                "brand" to Build.BRAND,
                "model" to Build.MODEL,
                "resolution" to "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}",
                "version_code" to versionCode,
                "version_name" to versionName,
                "channel" to channel,
                "utm_source" to (utmTags?.get("utm_source") ?: ""),
                "utm_medium" to (utmTags?.get("utm_medium") ?: ""),
                "ts" to group.value[0].timestamp,
                "lang" to language,
            )

            // Each event becomes a one-entry map from its name to its params plus its own ts, so
            // events sharing a name stay separate list entries.
            val e = group.value.map {
                val params = it.params.toMutableMap()
                params["ts"] = it.timestamp
                mapOf(
                    it.name to params

                )
            }

            val eventData = mapOf(
                "request_id" to requestId,
                "uuid" to uuid,
                "pdid" to pdid,
                "fire_token" to fireToken,
                "metrics" to metrics,
                "events" to e
            )
            try {
                // The spec is parsed as the absolute URL url/appKey; the cast below requires it to
                // be https.
                val url = URL(null, "${url}/${appKey}")
                val connection = url.openConnection() as HttpsURLConnection
                try {
                    connection.doOutput = true
                    connection.doInput = true
                    connection.requestMethod = "POST"
                    connection.connect()
                    val outputStream = connection.outputStream

                    val data = JSONObject(eventData)
                    Log.i("HBA", "upload data.\n$data")
                    // The body is the UTF-8 bytes of "data=" followed by the JSON text.
                    val writeData = "data=$data".toByteArray()
                    outputStream.use { it.write(writeData) }
                    // For error codes, reading inputStream throws, which lands in the catch and
                    // keeps the group stored.
                    val responseCode = connection.responseCode
                    val inputStream = connection.inputStream
                    val response = inputStream.use { it.readBytes() }
                    Log.i("HBA", "upload response $responseCode. ${String(response)}")
                    if (responseCode == 200) {
                        // Only this group's rows are deleted; other groups are judged by their own
                        // responses.
                        eventDao.delete(*group.value.toTypedArray())
                    }
                } finally {
                    // Runs even when writing or reading fails, before the exception reaches the
                    // outer catch.
                    connection.disconnect()
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun scheduleUpload() {
        Log.i("HBA", "upload.")
        // Each call starts its own thread, which waits five seconds and then runs upload.
        thread { uploadAfterDelay(this) }
    }
}
