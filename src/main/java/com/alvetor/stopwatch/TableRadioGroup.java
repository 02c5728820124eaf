package com.alvetor.stopwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A TableLayout whose RadioButtons, placed in its TableRows, behave as one radio group: checking
 * one unchecks the others.
 */
public class TableRadioGroup extends TableLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(TableRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				setCheckedId(button.getId());
			}
		}
	};

	public TableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public void check(int id) {
		View button = findViewById(id);
		if (button instanceof RadioButton) {
			((RadioButton) button).setChecked(true);
		}
	}

	// Every addView form ends here. Inflation adds each row with its buttons already inside.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof TableRow) {
			TableRow row = (TableRow) child;
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i) instanceof RadioButton) {
					RadioButton button = (RadioButton) row.getChildAt(i);
					button.setOnCheckedChangeListener(mChildListener);
					if (button.isChecked()) {
						setCheckedId(button.getId());
					}
				}
			}
		}
	}

	private void setCheckedId(int id) {
		if (id == mCheckedId) {
			return;
		}
		int previous = mCheckedId;
		// Set first, so the previous button's unchecking below is not taken as a new choice.
		mCheckedId = id;
		if (previous != View.NO_ID) {
			View old = findViewById(previous);
			if (old instanceof RadioButton) {
				((RadioButton) old).setChecked(false);
			}
		}
		if (mListener != null) {
			mListener.onCheckedChanged(this, id);
		}
	}
}
