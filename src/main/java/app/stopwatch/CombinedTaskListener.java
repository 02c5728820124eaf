package app.stopwatch;

public final class CombinedTaskListener implements x3.d_2<Void> {
    public final g5.e_2 loader;

    public CombinedTaskListener(g5.e_2 loader) {
        this.loader = loader;
    }

    @Override
    public final void g(x3.i<Void> task) {
        if (!task.m()) return;
        // After a successful task, wait for both of the loader's tasks and hand them on.
        g5.e_2 loader = this.loader;
        x3.i<h5.f_2> firstTask = loader.d.b();
        x3.i<h5.f_2> secondTask = loader.e.b();
        // Both tasks are fetched first so that each b() call happens exactly once per callback and
        // the same instances go to the combiner.
        x3.l_2.f(firstTask, secondTask).g(loader.c, new g5.c_2(loader, firstTask, secondTask));
    }
}
