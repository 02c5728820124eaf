/*
 * Dialog subclass that acts as its own click listener with an empty handler, plus a constant
 * position fixed at zero.
 */
package app.stopwatch;

import android.app.Dialog;
import android.view.View;

public final class BaseDialog extends Dialog implements View.OnClickListener {
		public static final int DEFAULT_POSITION;
		static {
			DEFAULT_POSITION = 0;
		}
		protected BaseDialog() {
			super(null);
		}
		@Override
		public void onClick(View view) {}
}
