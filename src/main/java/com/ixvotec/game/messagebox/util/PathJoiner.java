package com.ixvotec.game.messagebox.util;

import java.io.File;

public class PathJoiner {

    /**
     * Joins a directory and a name with exactly one separator between them.
     */
    public static String join(String dir, String name) {
        // Only one separator is trimmed on each side, so join("a//", "b") still gives "a//b". A
        // null dir or name throws.
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (name.startsWith(File.separator)) {
            name = name.substring(1);
        }
        return dir + File.separator + name;
    }
}
