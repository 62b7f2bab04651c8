package fenveto.onefinger.androidfree.base;

/**
 * Handler Contacts
 *
 */
public class HandlerContacts {

    /**
     * UPDATE RESULT
     */
    public static final int UPDATE_RESULT = 0;

    /**
     * DOWNLOAD img
     */
    public static final int DOWNLOAD_IMG = 1;
}
