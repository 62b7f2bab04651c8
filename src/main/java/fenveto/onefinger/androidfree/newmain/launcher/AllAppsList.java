package fenveto.onefinger.androidfree.newmain.launcher;

import java.util.ArrayList;

/**
 * The launchable apps, sorted by sortLetters.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>();
}
