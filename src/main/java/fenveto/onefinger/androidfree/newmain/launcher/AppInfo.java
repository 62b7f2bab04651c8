/*
 * Represents one launcher entry: its component, its title, a launch Intent built once, and a sort
 * key computed in the constructor. Identity rests only on componentName, so entries with different
 * titles for the same component are equal and share a hash code.
 */
package fenveto.onefinger.androidfree.newmain.launcher;

import android.content.ComponentName;
import android.content.Intent;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * One launchable activity. Two AppInfos are equal when they launch the same component.
 */
public class AppInfo {

    public final CharSequence title;
    public final ComponentName componentName;
    /**
     * Upper-case first letter of the title (pinyin initial for Chinese), or "#" when it is no letter.
     */
    public final String sortLetters;
    private final Intent intent;

    public AppInfo(ComponentName componentName, CharSequence title) {
        this.componentName = componentName;
        this.title = title;
        this.sortLetters = toSortLetters(this.title);
        // getIntent returns this same instance every time, so any change a caller makes to it
        // stays for later launches.
        this.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public Intent getIntent() {
        return intent;
    }

    public static String toSortLetters(CharSequence title) {
        // Leading spaces are trimmed so they don't decide the key, and a blank title gets "#".
        String text = title.toString().trim();
        if (text.isEmpty()) {
            return "#";
        }
        char first = text.charAt(0);
        // The first letter of the character's first pinyin reading is used. For characters with no
        // reading the null result leaves the character as it is, and '3' ends up as "#".
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            first = pinyin[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        // Only ASCII A to Z count as letters, so an accented first letter such as 'É' also gives
        // "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && componentName.equals(((AppInfo) o).componentName);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo(" + title + ", " + componentName.flattenToShortString() + ")";
    }
}
