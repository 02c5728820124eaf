package com.alvetor.stopwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that lets a listener see keys before the soft keyboard does (BACK, for one, which
 * the keyboard would otherwise take to close itself).
 */
public class CustomEditText extends EditText {

	private View.OnKeyListener keyPreImeListener;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyPreImeListener(View.OnKeyListener listener) {
		keyPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyPreImeListener != null) {
			return keyPreImeListener.onKey(this, keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
