package fenveto.onefinger.androidfree.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;

/**
 * Reorders apps in place so that each app named in sortList moves to the slot equal to its rank
 * among the names still present. An app it displaces takes the place the named app left.
 */
public class ListSortUtil<T> {

    public static void sortListForList(List<AppInfo> targetList, List<String> sortList) {
        if (targetList == null || sortList == null) {
            Log.e("1220", "排序传参有误");
            return;
        }
        for (int i = 0; i < targetList.size(); i++) {
            Log.e("1220", "index: " + i + " ,app: " + targetList.get(i).title);
        }
        // Must run first: dropping names with no matching app makes a name's index equal to its
        // target slot. For example, sortList [A, X, B] becomes [A, B], so A goes to slot 0 and B
        // to slot 1. This also changes the caller's sortList.
        setValueForIndex(targetList, sortList);
        // Apps are taken in this snapshot's order. Each named app is swapped into its slot, so no
        // app is lost or doubled, and an app already in its slot is never swapped out again.
        List<AppInfo> tempList = new ArrayList<>();
        tempList.addAll(targetList);
        for (int i = 0; i < tempList.size(); i++) {
            String className = tempList.get(i).getIntent().getComponent().getClassName();
            int index = sortList.indexOf(className);
            if (index != -1 && index < targetList.size()) {
                Collections.swap(targetList, targetList.indexOf(tempList.get(i)), index);
            }
        }
        Log.e("1220", "排序 ===================================");
        for (int i = 0; i < targetList.size(); i++) {
            Log.e("1220", "index: " + i + " ,app: " + targetList.get(i).title);
        }
    }

    /**
     * Removes through the iterator, since list.remove inside the loop would throw
     * ConcurrentModificationException.
     */
    private static void setValueForIndex(List<AppInfo> targetList, List<String> sortList) {
        Iterator<String> it = sortList.iterator();
        while (it.hasNext()) {
            String className = it.next();
            if (!isExist(targetList, className)) {
                it.remove();
            }
        }
    }

    private static boolean isExist(List<AppInfo> targetList, String className) {
        boolean exist = false;
        for (AppInfo appInfo : targetList) {
            if (className.equals(appInfo.getIntent().getComponent().getClassName())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

}
