/*
 * String constants used as message keys. Each value is a fixed lowercase tag naming a folder add,
 * a folder delete or a style change.
 */
package fenveto.onefinger.androidfree.constant;

public class MessageDefault {

    public static final String MESSAGE_ADD_FOLDER = "add_folder";
    public static final String MESSAGE_DEL_FOLDER = "del_folder";
    public static final String MESSAGE_STYLE_CHANGE = "change_style";

}
