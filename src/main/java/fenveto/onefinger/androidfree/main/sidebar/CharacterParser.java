package fenveto.onefinger.androidfree.main.sidebar;

import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;

/**
 * Index letters for app titles: the upper-case first letter, the pinyin initial for Chinese, or
 * "#". Shares AppInfo's rule so both app lists group the same way.
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * Example: "Camera" gives "C", "微信" gives "W", "360" gives "#".
     */
    public String getSortLetters(CharSequence title) {
        return AppInfo.toSortLetters(title);
    }
}
