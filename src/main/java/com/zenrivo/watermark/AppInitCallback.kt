package com.zenrivo.watermark

import com.welnedor.mediation.sdk.util.distribution.InitializationCallback

/**
 * Ad SDK initialization callback
 */
class AppInitCallback : InitializationCallback {
    override fun onSuccess() {
    }
    
    override fun onFailure(error: String) {
        // A failed initialization is handled like a successful one
        onSuccess()
    }
}
