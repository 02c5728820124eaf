package app.stopwatch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class CombinedTaskListener implements OnCompleteListener<Void> {
    public final g5.e_2 loader;

    public CombinedTaskListener(g5.e_2 loader) {
        this.loader = loader;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) return;
        // After a successful task, wait for both of the loader's tasks and hand them on.
        g5.e_2 loader = this.loader;
        Task<h5.f_2> firstTask = loader.d.b();
        Task<h5.f_2> secondTask = loader.e.b();
        // Both tasks are fetched first so that each b() call happens exactly once per callback and
        // the same instances go to the combiner.
        Tasks.whenAll(firstTask, secondTask).continueWithTask(loader.c, new g5.c_2(loader, firstTask, secondTask));
    }
}
