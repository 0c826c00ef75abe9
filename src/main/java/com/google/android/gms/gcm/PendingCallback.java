/*
 * Carries one IBinder across process boundaries inside a Parcel: the Parcel constructor reads it
 * back as a strong binder and writeToParcel writes that same field out, so the two must stay
 * symmetric. CREATOR starts null and is only set when the static initializer runs, inside a logged
 * and timed block.
 */
package com.google.android.gms.gcm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.util.VisibleForTesting;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

@VisibleForTesting
public class PendingCallback implements Parcelable, ReflectedParcelable {
    /**
     * Remains null until the static initializer below assigns it, so it is set before any use of
     * the class.
     */
    public static Parcelable.Creator<PendingCallback> CREATOR = null;
    final IBinder zzal;

    @Override // android.os.Parcelable
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads exactly the single binder that writeToParcel writes.
     */
    public PendingCallback(Parcel parcel) {
        this.zzal = parcel.readStrongBinder();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored.
        parcel.writeStrongBinder(this.zzal);
    }

    static {
        // SafeDK instrumentation: logs and times the static initialization
        Logger.d("GoogleCloudMessaging|SafeDK: Execution> Lcom/google/android/gms/gcm/PendingCallback;-><clinit>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // The start and stop calls use the same signature string, so the measurement brackets only
        // the CREATOR assignment.
        instance.startMeasure("com.google.android.gms.gcm", "Lcom/google/android/gms/gcm/PendingCallback;-><clinit>()V");
        safedk_PendingCallback_clinit_01cc71a361d91ff61e5a9768630ea3ec();
        instance.stopMeasure("Lcom/google/android/gms/gcm/PendingCallback;-><clinit>()V");
    }

    static void safedk_PendingCallback_clinit_01cc71a361d91ff61e5a9768630ea3ec() {
        CREATOR = new zzj();
    }
}
