// Stand-in for the task library's continuations: the next task made from a finished one.
package x3;

public interface Continuation<T, R> {
	i<R> a(i<T> task) throws Exception;
}
