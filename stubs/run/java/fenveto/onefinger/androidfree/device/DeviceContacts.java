package fenveto.onefinger.androidfree.device;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (not part of the app): the phone's contacts, the "com.android.contacts"
 * provider that a contact picker's answer points into. Each contact has a name and at most one
 * phone number, and has no photo.
 */
public class DeviceContacts extends ContentProvider {
    /** id, name, number (null for none). */
    private static final List<Object[]> CONTACTS = new ArrayList<>();

    /** Puts an empty contacts store on the device. */
    public static void install() {
        CONTACTS.clear();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** Saves a contact, as the contacts app would, and returns its Uri, which a picker hands back. */
    public static Uri add(String name, String number) {
        long id = CONTACTS.size() + 1;
        CONTACTS.add(new Object[]{id, name, number});
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    /** The user allows the app to read the contacts. */
    public static void allowAccess() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("contacts")) {
            if (path.size() > 2) {
                // contacts/<id>/photo: no contact has a photo
                return new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (Object[] contact : CONTACTS) {
                if (contact[0].equals(Long.parseLong(path.get(1)))) {
                    cursor.addRow(new Object[]{contact[0], contact[1], contact[2] == null ? 0 : 1});
                }
            }
            return cursor;
        }
        // data/phones, selected by "contact_id=<id>"
        long id = Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME});
        for (Object[] contact : CONTACTS) {
            if (contact[0].equals(id) && contact[2] != null) {
                cursor.addRow(new Object[]{contact[0], contact[2], contact[1]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
