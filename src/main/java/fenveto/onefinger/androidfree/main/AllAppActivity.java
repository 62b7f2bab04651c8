package fenveto.onefinger.androidfree.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;

import org.json.JSONArray;

public class AllAppActivity extends OFActivity {
	public static final String message = "AllAppActivity";
	List<String> appIDs;
	TextView folderTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);

		final AllAppView allAppView = (AllAppView) findViewById(R.id.allAppView);
		final ImageButton doneButton = (ImageButton) findViewById(R.id.doneButton);
		final TextView folderTextView = (TextView) findViewById(R.id.folderTextView);
		
		// The result goes back only to the receiver that registered under this key.
		final String receiver = getIntent().getStringExtra("receiver");
		// maxCount is 0 when the caller passes no maxCount extra.
		allAppView.maxCount = getIntent().getIntExtra("maxCount", 0);
		folderTextView.setText(getIntent().getStringExtra("title"));
		// appIDs comes as JSON array text. Without it, the screen starts from an empty list, so
		// the done button begins hidden.
		appIDs = new ArrayList<String>();
		if (getIntent().hasExtra("appIDs")) {
			JSONArray ids = JSON.parses(getIntent().getStringExtra("appIDs"));
			for (int i = 0; i < ids.length(); i++)
				appIDs.add(ids.optString(i));
		}
		
		// The callback gets the current selection count, and the done button shows only while it
		// is above zero.
		allAppView.setData(appIDs, new CALLBACK<Integer>() {
			@Override
			public void run(boolean isError, Integer result) {
				doneButton.setVisibility(result > 0 ? View.VISIBLE : View.GONE);
			}
		});
		// Sets the initial state from the incoming list, before the first callback.
		doneButton.setVisibility(
				appIDs == null || appIDs.size() <= 0 ? View.GONE : View.VISIBLE);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Sends the view's current selection, not the starting list, as JSON array text.
				bundle.putString("appIDs", JSON.stringify(new JSONArray(allAppView.getData())));
				MESSAGE.send(message, receiver, bundle);
				finish();
			}
		});
	}
}
