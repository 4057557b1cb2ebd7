// Stand-in for the YouTube Android Player API's YouTubePlayer type.
package com.google.android.youtube.player;

/**
 * Empty here; the real interface declares the playback calls.
 */
public interface YouTubePlayer {
}
