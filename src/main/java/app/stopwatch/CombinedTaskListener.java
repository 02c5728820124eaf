package app.stopwatch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class CombinedTaskListener implements OnCompleteListener<Void> {
    public final FirebaseRemoteConfig remoteConfig;

    public CombinedTaskListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) return;
        // After a successful fetch, wait for the activated and the fetched config and hand them on.
        Task<h5.f_2> activatedTask = remoteConfig.activatedConfigs.get();
        Task<h5.f_2> fetchedTask = remoteConfig.fetchedConfigs.get();
        // Both tasks are taken first so that each get() call happens exactly once per callback and
        // the same instances go to the combiner.
        Tasks.whenAll(activatedTask, fetchedTask).continueWithTask(remoteConfig.executor, new g5.c_2(remoteConfig, activatedTask, fetchedTask));
    }
}
