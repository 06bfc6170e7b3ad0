package referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * The Play install referrer client, read for the analytics tracker.
 */
class BillingListener private constructor(private val client: InstallReferrerClient) {

    class Details(
        val referrerUrl: String?,
        val referrerVersion: String?,
        val instant: Boolean,
        val instantTs: Long,
        val instantServerTs: Long,
        val clickTs: Long,
        val clickServerTs: Long,
    )

    class Builder(private val context: Context) {
        fun build() = BillingListener(InstallReferrerClient.newBuilder(context).build())
    }

    fun startConnection(listener: ReferrerStateListener) {
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) = listener.onReferrerResponse(responseCode)

            override fun onInstallReferrerServiceDisconnected() = listener.onReferrerServiceDisconnected()
        })
    }

    fun referrerDetails(): Details = client.installReferrer.let {
        Details(
            it.installReferrer,
            it.installVersion,
            it.googlePlayInstantParam,
            it.installBeginTimestampSeconds,
            it.installBeginTimestampServerSeconds,
            it.referrerClickTimestampSeconds,
            it.referrerClickTimestampServerSeconds,
        )
    }

    fun endConnection() = client.endConnection()

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}
