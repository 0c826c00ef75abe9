package com.google.android.gms.gcm;

import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingCallbackTest {
    @Test
    public void callbackRoundTripsThroughAParcel() {
        IBinder binder = new Binder();
        Parcel first = Parcel.obtain();
        first.writeStrongBinder(binder);
        first.setDataPosition(0);
        PendingCallback callback = PendingCallback.CREATOR.createFromParcel(first);

        Parcel second = Parcel.obtain();
        callback.writeToParcel(second, 0);
        second.setDataPosition(0);
        assertSame(binder, PendingCallback.CREATOR.createFromParcel(second).zzal);
        first.recycle();
        second.recycle();
    }
}
