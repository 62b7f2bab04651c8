/*
 * An activity with no layout or behavior beyond the default onCreate.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.os.Bundle;

public class MockupLauncher extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
