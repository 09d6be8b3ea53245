/*
 * Holds one loaded track: the file name, and when to play it in milliseconds from the loop start.
 */
package com.ixvotec.util;

public class MusicTrackEntry {
    public String file;
    public int time;

    public MusicTrackEntry(MusicTrackPlayer owner) {
        this.owner = owner;
    }

    final MusicTrackPlayer owner;
}
