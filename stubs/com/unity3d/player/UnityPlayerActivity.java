package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import melvilia.voodoo.io.melvilia.MelviLia;

/**
 * Stand-in for the game engine's launcher activity (the Unity player activity). It does only the
 * game's part at start: it sets UnityPlayer.currentActivity and starts the ad SDK.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        MelviLia.Initialize(this, true);
    }
}
