package fenveto.onefinger.androidfree.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;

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
		
		getIntent().getStringExtra("receiver");
		// maxCount is 0 when the caller passes no maxCount extra.
		allAppView.maxCount = getIntent().getIntExtra("maxCount", 0);
		folderTextView.setText(getIntent().getStringExtra("title"));
		// Without an appIDs extra, the screen starts from an empty list, so the done button begins
		// hidden.
		if (getIntent().hasExtra("appIDs")) {
			appIDs = getIntent().getStringArrayListExtra("appIDs");
		} else {
			appIDs = new ArrayList<String>();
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
				// Sends the view's current selection, not the starting list. getData must return
				// an ArrayList, or this cast throws.
				ArrayList<String> appIDs = (ArrayList<String>) allAppView.getData();
				bundle.putStringArrayList("appIDs", appIDs);
				MESSAGE.send("add_app", null, bundle);
				finish();
			}
		});
	}
}
