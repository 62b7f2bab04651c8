package fenveto.onefinger.androidfree.guidance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import fenveto.onefinger.androidfree.R;

/**
 * The operation guide: one translucent screen over the home screen telling how to use it. A tap
 * anywhere closes it.
 */
public class GuidanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);

        findViewById(R.id.guidance_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        });
    }
}
