/*
 * Presents a guidance panel that slides in from above and offers two exits: dismiss, or open
 * SettingActivity. An int extra named style set to 1 blanks and disables the setting choice and
 * swaps the body text. Both buttons go through exitActivity, which plays the hide animation once.
 * Its end callback then decides whether to start the settings screen before finishing.
 */
package fenveto.onefinger.androidfree.guidance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.right.SettingActivity;
import fenveto.onefinger.androidfree.newmain.GuidHomeAnim;

public class GuidanceHomeActivity extends AppCompatActivity {

    TextView got;
    TextView setting;
    RelativeLayout showLayout;
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid_home);

        showLayout = (RelativeLayout) findViewById(R.id.show_layout);
        got = (TextView)findViewById(R.id.got);
        got.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isJump = false;
                exitActivity();
            }
        });
        setting = (TextView)findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isJump = true;
                exitActivity();
            }
        });
        content = (TextView)findViewById(R.id.content);
        int style = getIntent().getIntExtra("style",0);
        if(style==1) {
            setting.setText("");
            setting.setClickable(false);
            content.setText(R.string.guid_jump);
        }

        // Runs 100 ms later, when the panel normally has been laid out, so getHeight gives its
        // real height. The panel starts one full height above its place and moves to offset 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuidHomeAnim.showView(showLayout,-showLayout.getHeight(),0);
            }
        },100);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press skips the default key handling, so back does not close the panel;
        // only the buttons do.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean isExited;
    boolean isJump;
    private void  exitActivity(){
        // Guards against a second tap restarting the hide animation or finishing the activity
        // twice.
        if(isExited){
            return;
        }
        isExited = true;
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.select_app_view_hide);
        showLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isJump holds the choice of the button that triggered the exit. The settings path
                // starts the new screen before finishing. The dismiss path also turns off the exit
                // transition.
                if(isJump){
                    startActivity(new Intent(GuidanceHomeActivity.this, SettingActivity.class));
                    finish();
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


}
