/*
 * A row of IconView entries filled from two parallel resource arrays of names and icons. Each time
 * the view is attached, child i gets icon i and name i, is tagged with i, and a click is handled
 * according to that tag: 0 opens the features screen, 2 opens SettingActivity, 3 opens the system
 * settings, and 1 does nothing. The constructor casts its context to Activity, so it must be given
 * an Activity. The layout needs at least as many IconView children as there are names.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.about.FeaturesActivity;
import fenveto.onefinger.androidfree.main.widget.IconView;

public class SettingWidget extends LinearLayout {


    private Activity context;

    ViewGroup viewGroup;
    private String [] settingName;
    /**
     * Icons in the same order as settingName; entry i goes with name i.
     */
    private TypedArray settingIcon;
    public int height;

    public SettingWidget(Context context) {
        super(context);
        this.context = (Activity) context;
        init();

    }

    @SuppressLint("Recycle")
    private void init() {
        View.inflate(context, R.layout.layout_widget_setting, this);
        viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
        settingName = getResources().getStringArray(R.array.setting_name);
        settingIcon = getResources().obtainTypedArray(R.array.setting_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, setting data and listeners again each time.
        for (int i = 0;i<settingName.length;i++){
            final IconView iconView = (IconView)viewGroup.getChildAt(i);
            // getResourceId returns 0 when the entry is not a resource.
            iconView.setData(false,getContext().getResources().getDrawable(settingIcon.getResourceId(i, 0)), settingName[i]);
            iconView.setTag(i);
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the boxed index set above, which chooses the action.
                    Integer index = (Integer)view.getTag();
                    switch (index){
                        case 0:
                            context.startActivity(new Intent(context,FeaturesActivity.class));
                            break;
                        case 1:
                            break;
                        case 3:
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(new Intent(i));
                            break;
                        case 2:
                            context.startActivity(new Intent(context,SettingActivity.class));
                            break;
                    }
                }
            });

        }

    }

    /**
     * Passes the flag to hideTitle of every child in the group, not only the children filled from
     * the arrays.
     */
    public void setVisible(boolean isVisible){
        for (int i = 0; i< viewGroup.getChildCount();i++){
            IconView iconView = (IconView)viewGroup.getChildAt(i);
            iconView.hideTitle(isVisible);
        }
    }
}
