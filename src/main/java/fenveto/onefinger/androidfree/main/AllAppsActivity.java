/*
 * Opens the app-list screen with the custom action bar, using an AllAppView set to mode true and
 * given an empty starting list with no change callback.
 */
package fenveto.onefinger.androidfree.main;

import android.os.Bundle;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;

import org.json.JSONArray;

public class AllAppsActivity extends OFActivity {
	public static final String message = "AllAppActivity";
	JSONArray appIDs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_apps);
		useCustomActionBar();

		final AllAppView allAppView = (AllAppView) findViewById(R.id.allAppView);
		allAppView.mode = true;
		allAppView.setData(new ArrayList<String>(), null);
	}
}
