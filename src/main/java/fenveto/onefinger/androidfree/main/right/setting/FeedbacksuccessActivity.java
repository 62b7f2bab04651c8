/*
 * Shows a fixed feedback-success screen that does nothing beyond setting its layout, and that
 * happens before the superclass onCreate.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.app.Activity;
import android.os.Bundle;

import fenveto.onefinger.androidfree.R;

public class FeedbacksuccessActivity  extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setContentView(R.layout.activity_feedback_success);
        super.onCreate(savedInstanceState);


    }
}
