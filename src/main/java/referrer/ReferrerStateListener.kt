package referrer

/**
 * Hears the install referrer connection: the response code (0 = connected) and a lost service.
 */
interface ReferrerStateListener {
    fun onReferrerResponse(code: Int)

    fun onReferrerServiceDisconnected()
}
