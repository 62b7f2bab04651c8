/*
 * Shows the updating layout and starts the update check on every creation, so a recreated activity
 * posts the notification again.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.app.Activity;
import android.os.Bundle;

import fenveto.onefinger.androidfree.R;

public class UpdatingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updating);

        UpdateChecker.checkForNotification(this);

    }
}
