/*
 * Bridges a finished Task to a ResultHolder. Success, cancellation and failure are each turned
 * into a Status and handed on.
 */
package app.location.internal;

import com.google.android.gms.common.api.Status;

import apicommon.ResultHolder;
import apiresult.ApiException;
import tasks.OnCompleteListener;
import tasks.Task;

public final class StatusCompleteListener implements OnCompleteListener {
    public final ResultHolder callback;

    public StatusCompleteListener(ResultHolder resultHolder) {
        this.callback = resultHolder;
    }

    @Override
    public final void onComplete(Task task) {
        ResultHolder resultHolder = this.callback;
        // Checked in order: success, then cancellation, then failure.
        if (task.isSuccessful()) {
            // Only success goes through setResult. The other branches cast the holder to a
            // narrower type, which throws if the holder is of another class.
            resultHolder.setResult(Status.u);
        } else if (task.isCanceled()) {
            ((com.google.android.gms.common.api.internal.a_2) resultHolder).l(Status.x);
        } else {
            Exception exception = task.getException();
            // An ApiException supplies its own status. Any other exception, or a null one, maps to
            // Status.v.
            if (exception instanceof ApiException) {
                ((com.google.android.gms.common.api.internal.a_2) resultHolder).l(((ApiException) exception).status);
            } else {
                ((com.google.android.gms.common.api.internal.a_2) resultHolder).l(Status.v);
            }
        }
    }
}
