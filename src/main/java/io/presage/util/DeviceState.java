package io.presage.util;

import android.content.Context;
import android.media.AudioManager;

/** The device's state that keeps an ad from showing. */
public class DeviceState {
    /** True while a phone or voice call is going on. */
    public static boolean isActive(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio == null ? AudioManager.MODE_NORMAL : audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
