// Stand-in for the task library's Tasks utility; see i for how tasks run.
package x3;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class l_2 {
	// call
	public static <T> i<T> c(Callable<T> callable, Executor executor) {
		try {
			return new i<>(callable.call(), null);
		} catch (Exception e) {
			return new i<>(null, e);
		}
	}

	// forResult
	public static <T> i<T> e(T value) {
		return new i<>(value, null);
	}

	// whenAll: fails with the first failure among the tasks
	public static i<Void> f(i<?>... tasks) {
		for (i<?> task : tasks) {
			if (!task.m()) {
				return new i<>(null, task.getException());
			}
		}
		return new i<>(null, null);
	}
}
