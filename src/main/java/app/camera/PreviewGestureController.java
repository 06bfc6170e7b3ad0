/*
 * Turns touches on a camera preview into scale, single tap, double tap and long press callbacks.
 * attach stores the listener, builds both detectors and installs the touch handler. It must run
 * before any touch arrives, because the detectors are null until then. Each event goes to the
 * scale detector first, and to the gesture detector only when no pinch is in progress, so a pinch
 * does not also report taps.
 */
package app.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.view.PreviewView;

public class PreviewGestureController {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureListener listener;
    private float flingX = 0;
    private float flingY = 0;

    /**
     * getScaleFactor is the ratio to the previous event, not to the start of the pinch. For
     * example, 1.05 means the fingers spread by 5% since the last event.
     */
    ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            if (listener != null)
                listener.onScale2(scale);
            return true;
        }
    };

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // This fires only after the double-tap timeout passes with no second tap, so a double tap
        // is never also reported as a single tap.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null)
                listener.onSingleTapConfirmed2(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null)
                listener.onDoubleTap2(e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener != null)
                listener.onLongPress2(e.getX(), e.getY());
        }

        // Consumes flings without notifying the listener.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flingX = 0;
            flingY = 0;
            return true;
        }
    };

    private boolean onTouch(View view, MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        // taps and long presses are only handled while no pinch is in progress
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Lets accessibility services see a click, as Android expects of views with custom touch
        // handling. Returning true consumes the event.
        view.performClick();
        return true;
    }

    /**
     * Calling this again replaces the listener and both detectors.
     */
    public void attach(PreviewView previewView, GestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(previewView.getContext(), scaleListener);
        gestureDetector = new GestureDetector(previewView.getContext(), gestureListener);
        previewView.setOnTouchListener(this::onTouch);
    }

    /**
     * Coordinates are in the preview view's own pixels.
     */
    public interface GestureListener {
        void onScale2(float scale);
        void onLongPress2(float x, float y);
        void onDoubleTap2(float x, float y);
        void onSingleTapConfirmed2(float x, float y);
    }
}
