/*
 * Shows favourite contacts kept as contact IDs in the "contacts" array of the "systemwidgets"
 * config entry. The add button opens the system contact picker with request code 2.
 * onActivityResult here is a plain method, not an Activity override, so it runs only when called
 * from outside; the constructor publishes this instance in MainActivity.contanctsWidgetFragment
 * for that. setContactIds then appends the picked contact once, provided it has a phone number.
 * reloadIcons queries the contacts provider for each ID's name and photo. A tap opens the dialer
 * with the contact's number, a long press offers deletion and a drag reorders; every change goes
 * through UpdateData, which saves the array and reloads.
 */
package fenveto.onefinger.androidfree.main.right;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.main.MainActivity;
import fenveto.onefinger.androidfree.main.data.IconInfo;
import fenveto.onefinger.androidfree.main.widget.DragGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContanctsWidget extends LinearLayout{
	private View view;
	private IconGridView iconGridView;
	private ImageView addButton;
    List<IconInfo> icons = new ArrayList<IconInfo>();
    private Activity context;
    
    public ContanctsWidget(Context context) {
        super(context);
		this.context = (Activity) context;
		MainActivity.contanctsWidgetFragment = this;
        init();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            //get URI address of result
            Uri contactData = data.getData();
            //create cursor
            Cursor cursor = context.managedQuery(contactData, null, null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                setContactIds(cursor);
            }
        }
    }

    public void setContactIds(Cursor cursor) {
        // The picker returns a Contacts row, so HAS_PHONE_NUMBER and _ID are read from it
        // directly; the caller must have moved the cursor onto that row.
        int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

        int hasPhone = cursor.getInt(columnIndex);
        //contact has at least one phone number
        if (hasPhone > 0) {
            int IdColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            long contactId = cursor.getLong(IdColumn);
            // Duplicates are skipped so each contact appears once; the count of four is only
            // applied by hiding the add button.
            if(!JSON.contains(_contactIDs, contactId)){
                _contactIDs.put(contactId);
                UpdateData(_contactIDs, true);
            }
        }
        else {
            Toast.makeText(context, getResources().getString(R.string.alert_contact_no_num), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the array into the shared systemwidgets entry, then sets the add button from the size
     * of _contactIDs; every call in this class passes _contactIDs itself.
     */
    public void UpdateData(JSONArray contactIds, boolean reload){
        JSONObject widgets = JSON.parse(CONFIG.get("systemwidgets"));
        try {
			widgets.put("contacts", contactIds);
			CONFIG.set("systemwidgets", widgets);
            if(_contactIDs.length() < 4 && !iconGridView.mini)
                addButton.setVisibility(VISIBLE);
            else
                addButton.setVisibility(GONE);
        } catch (JSONException e) {
			e.printStackTrace();
        }

        // The reload recomputes the add button again from the rebuilt icon list.
        if(reload)
			reloadIcons();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //check contacts permission
            if (!ACTIVITY.isAllowPermission(Manifest.permission.READ_CONTACTS))
            {
                Toast.makeText(context, context.getResources().getString(R.string.can_not_get_contact), Toast.LENGTH_SHORT).show();
                return;
            }

            //create intent
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 2 marks this pick for whatever receives the activity result.
            context.startActivityForResult(intent, 2);
        }
    };

    private Bitmap bmp_head;
    /**
     * Runs over the contact's phone rows and, for each one, decodes the contact photo, keeping the
     * last decode; decodeStream gives null when the photo stream is null.
     */
    private Bitmap getContactIcon(long contactId){
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Uri uri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactId);
                InputStream input= ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                bmp_head= BitmapFactory.decodeStream(input);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return bmp_head;
    }

    /**
     * Returns the number from the last phone row, or null when the contact has none.
     */
    private String getContactsNumber(long contactId){
        String phoneNumber = null;
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phoneNumber = cursor.getString(numberColumnIndex);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return phoneNumber;
    }
    
    private String getContactName(long contactId){
        // Phone data rows also carry the display name, so the last row's DISPLAY_NAME replaces the
        // starting value.
        String contactName = getContactsNumber(contactId);
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contactName = cursor.getString(nameFieldColumnIndex);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return contactName;
    }

    private void init() {
		view = inflate(context, R.layout.layout_widget_fastcontact, this);
		addButton = (ImageView) view.findViewById(R.id.addButton);
		addButton.setOnClickListener(clickListener);
		iconGridView = (IconGridView) view.findViewById(R.id.iconGridView);

		iconGridView.setListener(new DragGridView.Listener()
		{
			@Override
			public void reorderItems(int originalPosition, int newPosition)
			{
				try {
					// Same shift as in a list move: e.g. moving 2 to 0 in [a,b,c] goes [a,b,b],
					// [a,a,b], then [c,a,b].
					int movedId = _contactIDs.optInt(originalPosition);
					if(newPosition > originalPosition) {
						for (int i = originalPosition; i < newPosition; i++) {
							_contactIDs.put(i, _contactIDs.optInt(i + 1));
						}
					}
					else if(newPosition < originalPosition) {
						for (int i = originalPosition; i > newPosition; i--) {
							_contactIDs.put(i, _contactIDs.optInt(i - 1));
						}
					}
					_contactIDs.put(newPosition, movedId);
					UpdateData(_contactIDs, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void longClick(int i)
			{
				showUpdateDailog(i);
			}
		});
		iconGridView.setOnItemClickListener(listener);
		reloadIcons();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			try {
				// The grid position indexes _contactIDs directly, because reloadIcons adds one
				// icon per ID in array order.
				long contactId = _contactIDs.getLong(position);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent= new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getContactsNumber(contactId)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    };

	/**
	 * Replaced by the saved array on every reloadIcons.
	 */
	JSONArray _contactIDs = new JSONArray();
	void reloadIcons() {
		icons.clear();
		JSONObject widgets = JSON.parse(CONFIG.get("systemwidgets"));
		// The entry is expected to hold a "contacts" array; optJSONArray gives null when it does
		// not.
		_contactIDs = widgets.optJSONArray("contacts");

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for(int i=0;i<_contactIDs.length();i++){
			long id = _contactIDs.optLong(i);
			String title = getContactName(id);
			Bitmap bitmap = getContactIcon(id);
			BitmapDrawable drawable = null;
			// A contact without a photo gets a null drawable, passed to IconInfo as is.
			if(bitmap != null)
				drawable= new BitmapDrawable(bitmap);

			icons.add(new IconInfo(id, title, drawable));
		}

		iconGridView.fillData(icons, true);
		// Unlike UpdateData, this counts the rebuilt icons.
		if(icons.size() < 4 && !iconGridView.mini)
			addButton.setVisibility(VISIBLE);
		else
			addButton.setVisibility(GONE);

		// Height is one row here, whatever the count.
		iconGridView.updateHeight(1);
	}

    private void showUpdateDailog(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.delete));
        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				// Only the ID is removed; the reload rebuilds icons from the saved array, which
				// realigns both lists.
				_contactIDs.remove(i);
				UpdateData(_contactIDs, true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

	/**
	 * Same switch as the app widget's, with a limit of four and a fixed single row.
	 */
	public void setVisible(boolean isShowing) {
		BaseAdapter adapter = (BaseAdapter) iconGridView.getAdapter();
			if(isShowing)
				addButton.setVisibility(GONE);
			else if(adapter.getCount() < 4)
				addButton.setVisibility(VISIBLE);
			else
				addButton.setVisibility(GONE);

		iconGridView.mini = isShowing;
		iconGridView.updateHeight(1);

        adapter.notifyDataSetChanged();
    }
}
