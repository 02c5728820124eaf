/*
 * Parcelable record of who is asking for location: uid and pid, package, attribution tag, client
 * id, source type, a list of clients and an optional parent of the same type. The constructor
 * turns any list into an array-backed immutable list. equals compares every field, and toString
 * builds a short uid/package[tag]/hash label. writeToParcel emits the fields under SafeParcel ids
 * 1 to 8, which LocationRequestInternalCreator decodes.
 */
package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import parcelwriter.SafeParcelWriter;
import safeparcel.AbstractSafeParcelable;

public final class LocationRequestInternal extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();
    /**
     * Always set by the constructor. When built from a plain List, it holds no null elements.
     */
    public final RegularImmutableList clients;
    public final int clientUid;

    /**
     * Required to be non-null, because equals, hashCode-free paths such as toString, and the
     * StringBuilder sizing all dereference it.
     */
    public final String packageName;
    public final String attributionTag;

    public final String clientId;
    public final int sourceType;

    public final int clientPid;

    /**
     * Optional. It is compared through ObjectUtils.equal and written as field 7.
     */
    public final LocationRequestInternal parent;

    static {
        android.os.Process.myUid();
        android.os.Process.myPid();
    }

    public LocationRequestInternal(int clientUid, int clientPid, String packageName, String attributionTag, String clientId, int sourceType, List clientList, LocationRequestInternal parent) {
        this.clientUid = clientUid;
        this.clientPid = clientPid;
        this.packageName = packageName;
        this.attributionTag = attributionTag;
        this.clientId = clientId;
        this.sourceType = sourceType;
        ImmutableListIterator emptyIterator = RegularImmutableList.EMPTY_ITERATOR;
        RegularImmutableList asList;
        // Immutable input is taken in its list form without the per-element null check that the
        // plain-List branch runs.
        if (clientList instanceof ImmutableCollection) {
            asList = ((ImmutableCollection) clientList).asImmutableList();
            if (asList.isPartialView()) {
                // Copy a partial view into its own backing array
                Object[] array = asList.toArray();
                int length = array.length;
                // An empty copy uses the shared EMPTY instance instead of a new list.
                if (length == 0) {
                    asList = ArrayBackedImmutableList.EMPTY;
                } else {
                    asList = new ArrayBackedImmutableList(length, array);
                }
            }
        } else {
            // Any other List is first copied to an array, so later changes to the caller's list do
            // not reach this record.
            Object[] array = clientList.toArray();
            int length = array.length;
            for (int index = 0; index < length; index++) {
                // Each element is checked in turn, and the first null throws NullPointerException
                // with a message built from "at index " and its position. For example, [a, null,
                // b] stops at index 1.
                if (array[index] == null) {
                    throw new NullPointerException(androidx.fragment.app.c0_2.b("at index ", index));
                }
            }
            if (length == 0) {
                asList = ArrayBackedImmutableList.EMPTY;
            } else {
                asList = new ArrayBackedImmutableList(length, array);
            }
        }
        this.clients = asList;
        this.parent = parent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LocationRequestInternal) {
            LocationRequestInternal locationRequestInternal = (LocationRequestInternal) obj;
            // packageName.equals requires this record's package to be non-null. The tag, client id
            // and parent go through ObjectUtils.equal, and the client lists are compared last.
            if (this.clientUid == locationRequestInternal.clientUid && this.clientPid == locationRequestInternal.clientPid && this.sourceType == locationRequestInternal.sourceType && this.packageName.equals(locationRequestInternal.packageName) && ObjectUtils.equal(this.attributionTag, locationRequestInternal.attributionTag) && ObjectUtils.equal(this.clientId, locationRequestInternal.clientId) && ObjectUtils.equal(this.parent, locationRequestInternal.parent) && this.clients.equals(locationRequestInternal.clients)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes only uid, package, tag and client id. These are a subset of the fields that
        // equals compares, so equal records still hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.clientUid), this.packageName, this.attributionTag, this.clientId});
    }

    @Override
    public final String toString() {
        // The capacity is only an estimate: package length plus tag length plus 18 for the uid,
        // separators and hash. StringBuilder grows if the text runs over.
        StringBuilder sb = new StringBuilder(this.packageName.length() + 18 + (this.attributionTag != null ? this.attributionTag.length() : 0));
        sb.append(this.clientUid);
        sb.append("/");
        sb.append(this.packageName);
        if (this.attributionTag != null) {
            sb.append("[");
            // A tag that starts with the package name is cut down to the remainder. For example,
            // package com.ex with tag com.ex.maps prints as [.maps].
            if (this.attributionTag.startsWith(this.packageName)) {
                sb.append(this.attributionTag, this.packageName.length(), this.attributionTag.length());
            } else {
                sb.append(this.attributionTag);
            }
            sb.append("]");
        }
        if (this.clientId != null) {
            sb.append("/");
            // The client id appears only as the hex form of its String hashCode. For example, uid
            // 1000, package p, no tag and id "a" (hash 97) gives 1000/p/61.
            sb.append(Integer.toHexString(this.clientId.hashCode()));
        }
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // StatusResult passes the same header constant. The returned start position is handed back
        // to finishObjectHeader to close the object.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, this.clientUid);
        SafeParcelWriter.writeInt(parcel, 2, this.clientPid);
        SafeParcelWriter.writeString(parcel, 3, this.packageName);
        SafeParcelWriter.writeString(parcel, 4, this.attributionTag);
        SafeParcelWriter.writeInt(parcel, 5, this.sourceType);
        SafeParcelWriter.writeString(parcel, 6, this.clientId);
        // Field ids must stay stable for the creator. The parent nests another record of this type
        // under the same flags.
        SafeParcelWriter.writeParcelable(parcel, 7, this.parent, flags);
        SafeParcelWriter.writeTypedList(parcel, 8, this.clients);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
