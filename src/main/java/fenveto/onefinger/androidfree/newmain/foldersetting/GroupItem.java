/*
 * One list group: a folder's id, display name, icon key, hidden flag and its action-row children.
 */
package fenveto.onefinger.androidfree.newmain.foldersetting;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
    String folderId;
    String folderName;
    String folderIcon;

    boolean isHidden;


    List<ChildItem> items = new ArrayList<>();
}
