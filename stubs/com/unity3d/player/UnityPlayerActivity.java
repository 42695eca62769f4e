/*
 * Stand-in for the Unity engine: the activity the game runs in.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
