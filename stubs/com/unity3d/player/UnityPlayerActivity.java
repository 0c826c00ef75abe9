// Stand-in for the game engine's launcher activity (the host's player activity); not the engine. At start it
// does only the game's part: it sets UnityPlayer.currentActivity and starts the ad SDK.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import melvilia.voodoo.io.melvilia.MelviLia;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        MelviLia.Initialize(this, true);
    }
}
