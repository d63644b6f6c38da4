// Stand-in for the Unity engine's host activity (com.unity3d.player): a plain Activity, its
// lifecycle methods left open for the game's subclass to override.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
