// Stand-in for the task library's Task. Every task here is complete when it is made: work runs at
// once on the calling thread, whatever executor is named.
package x3;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class i<T> {
	private final T result;
	private final Exception exception;

	i(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	// isSuccessful
	public boolean m() {
		return exception == null;
	}

	// the result, null when the task failed
	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	// continueWithTask
	public <R> i<R> g(Executor executor, Continuation<T, R> continuation) {
		try {
			return continuation.a(this);
		} catch (Exception e) {
			return new i<>(null, e);
		}
	}

	// onSuccessTask: a failure is passed on without running the continuation
	public <R> i<R> o(Continuation<T, R> continuation) {
		if (!m()) {
			return new i<>(null, exception);
		}
		return g(null, continuation);
	}

	// addOnCompleteListener
	public i<T> b(Activity activity, d_2<T> listener) {
		listener.g(this);
		return this;
	}
}
