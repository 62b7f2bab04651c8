/*
 * Saves and reads the folder gesture choice, FOLDER_LEFT or FOLDER_RIGHT, under one CONFIG key
 * through a single instance that the holder class creates lazily.
 */
package fenveto.onefinger.androidfree.util;

import fenveto.onefinger.androidfree.base.CONFIG;

public class GesturesUtil {
    public static final int FOLDER_LEFT = 1;
    public static final int FOLDER_RIGHT = 2;

    final static String saveGestures = "fenveto_gestures";

    private GesturesUtil() {}

    public static GesturesUtil getInstance(){
        return GesturesHolder.instance;
    }

    public void setGestures(int gestures) {
        // Only 1 and 2 are accepted; any other value throws IllegalStateException before anything
        // is written.
        if (gestures != FOLDER_LEFT && gestures != FOLDER_RIGHT) {
            throw new IllegalStateException("weather unit was wrong");
        }
        CONFIG.set(saveGestures, gestures);
    }

    public int getGestures() {
        String stored = CONFIG.get(saveGestures);
        int gestures;
        try {
            gestures = Integer.parseInt(stored);
        } catch (Exception e) {
            gestures = FOLDER_LEFT;
        }
        return gestures;
    }

    private static class GesturesHolder {
        private static GesturesUtil instance = new GesturesUtil();
    }

}
