/*
 * Per-folder action row state: which buttons show, and whether the folder is hidden.
 */
package fenveto.onefinger.androidfree.newmain.foldersetting;

public class ChildItem {
    boolean showEdit;
    boolean showDel;
    boolean showHide;

    boolean isHidden;
}
