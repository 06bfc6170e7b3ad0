package com.zenrivo.watermark.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard shows or hides, judged by its own height
 * shrinking or growing back; contentHight is the height left while the keyboard shows.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public boolean hasInit = false;
	public boolean hasKeyboard = false;
	public int maxHeight;
	public int contentHight;
	public IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!hasInit) {
			hasInit = true;
			maxHeight = b;
			notifyState(KEYBOARD_STATE_INIT);
		} else {
			maxHeight = maxHeight < b ? b : maxHeight;
		}
		if (hasInit && maxHeight > b) {
			hasKeyboard = true;
			contentHight = b - t;
			notifyState(KEYBOARD_STATE_SHOW);
		}
		if (hasInit && hasKeyboard && maxHeight == b) {
			hasKeyboard = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	public void notifyState(int state) {
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
