// Stand-in for the task library's completion listener.
package x3;

public interface d_2<T> {
	void g(i<T> task);
}
