// Stand-in for the YouTube player API (not served by any registry): the result of the service check.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
