/*
 * Updates an AdVideoView's progress and reposts itself on that view's handler every second while
 * playback is active and the player is still playing.
 */
package com.vungle.ads.internal.ui.view

import java.lang.ref.WeakReference

class VideoProgressUpdater(
    adVideoView: AdVideoView
) : Runnable {

    /**
     * Held weakly, so once the view is collected, run does nothing and the loop stops.
     */
    private val adVideoViewRef = WeakReference(adVideoView)

    override fun run() {
        adVideoViewRef.get()?.run {
            updateProgress()

            if (!playbackActive.get()) return

            // Reschedule once per second while the video keeps playing
            if (mediaPlayer?.isPlaying == true && !isCompleted) {
                handler.postDelayed(this@VideoProgressUpdater, 1000L)
            }
        }
    }
}
