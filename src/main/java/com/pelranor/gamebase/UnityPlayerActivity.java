/*
 * Subclasses the Unity player activity unchanged under this package.
 */
package com.pelranor.gamebase;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity{
}
