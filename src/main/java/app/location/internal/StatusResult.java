/*
 * Parcelable wrapper that carries one Status as a Result. The Status is written as SafeParcel
 * field 1 and read back by StatusResultCreator. FusedLocationCallbackStub decodes this wrapper for
 * onLocationResult.
 */
package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import apiresult.Result;
import parcelwriter.SafeParcelWriter;
import safeparcel.AbstractSafeParcelable;

public final class StatusResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<StatusResult> CREATOR;
    /**
     * May be null after reading a parcel that has no field 1, because the creator starts from
     * null.
     */
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Field id 1 must match the id that StatusResultCreator looks for. Fields with any other
        // id are skipped on read.
        SafeParcelWriter.writeParcelable(parcel, 1, this.status, flags);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    static {
        new StatusResult(Status.u);
        // CREATOR is assigned in the static block, after the class's other static setup.
        CREATOR = new StatusResultCreator();
    }
}
