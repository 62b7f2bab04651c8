/*
 * Shows one app's name and icon in a card with rename, hide and delete buttons, and reports the
 * chosen action to the caller through a CALLBACK of a boolean and an action code. The first panel
 * (dialog1) holds the label and buttons; the rename button swaps it for dialog2, whose text field
 * saves a new alias when the keyboard's Done action fires. Hide and delete report at once and
 * dismiss. All set-up happens in onCreate, which reads the app's intent component for the alias
 * key, for the icon lookup and for the check that removes hide and delete on the two ad entries.
 */
package fenveto.onefinger.androidfree.main.center;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.OfAdManager;

import org.json.JSONException;

public class AppCardDialog extends Dialog {

    Context mContext;
    AppInfo app;
    String subTitle;
    /**
     * Called with (false, 1) after a rename, (false, 2) for hide and (true, 3) for delete; delete
     * is the only action that passes true.
     */
    CALLBACK<Integer> callback;

    private LinearLayout dialog1, dialog2;

    ImageView iconImageView1, iconImageView2;
    private TextView appTextView1;
    private EditText appTextView2;
    private ImageView updateButton, hideButton, deleteButton; //1更新2隐藏3删除
    /**
     * When true, onCreate removes the hide button; the four-argument constructor always leaves it
     * false.
     */
    boolean hideHide;


    public AppCardDialog(Context context, AppInfo app, String subTitle, CALLBACK<Integer> callback) {
        super(context, R.style.Dialog); // 要显示样式
        mContext = context;
        this.app = app;
        this.subTitle = subTitle;
        this.callback = callback;
        hideHide=false;
    }
    /**
     * Same as the four-argument constructor, but lets the caller remove the hide button through
     * _hide.
     */
    public AppCardDialog(Context context, AppInfo app, String subTitle, CALLBACK<Integer> callback, boolean _hide) {
        super(context, R.style.Dialog); // 要显示样式
        mContext = context;
        this.app = app;
        this.subTitle = subTitle;
        this.callback = callback;
        hideHide=_hide;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.dialog_appcard, null);

        setContentView(view);

        dialog1 = (LinearLayout) view.findViewById(R.id.dialog1);
        dialog2 = (LinearLayout) view.findViewById(R.id.dialog2);

        iconImageView1 = (ImageView) view.findViewById(R.id.iconImageView1);
        iconImageView2 = (ImageView) view.findViewById(R.id.iconImageView2);
        appTextView1 = (TextView) view.findViewById(R.id.appTextView1);
        appTextView2 = (EditText) view.findViewById(R.id.appTextView2);
        updateButton = (ImageView) view.findViewById(R.id.updateButton);
        hideButton = (ImageView) view.findViewById(R.id.hideButton);
        deleteButton = (ImageView) view.findViewById(R.id.deleteButton);

        // Runs before the ad check, which can only hide more buttons and never shows one again.
        if (hideHide) hideButton.setVisibility(View.GONE);

        // Every getComponent lookup in onCreate is dereferenced directly, so the app's intent must
        // name an explicit component.
        if (
                OfAdManager.getSurferAdPackageName().equals(app.getIntent().getComponent().getPackageName()) ||
                        OfAdManager.getAppStoreAdPackageName().equals(app.getIntent().getComponent().getPackageName())
                ) {
            hideButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }


        // The component's class name is the key under which the alias is stored; it is final so
        // the Done listener can read it.
        final String appID = app.getIntent().getComponent().getClassName();
        String appName = LxActivity.getAlias(app);

        appTextView1.setText(appName);
        appTextView2.setText(appName);

        // Icons are looked up by ComponentName in the icon cache; a null result is treated as an
        // ad entry below.
        Bitmap iconBitmap = LauncherAppState.getInstance().getIconCache().getAllIcons().get(app.getIntent().getComponent());

        iconImageView1.setImageBitmap(iconBitmap);
        iconImageView2.setImageBitmap(iconBitmap);

        // If the package matches neither ad package, d stays null and both views keep the null
        // bitmap set above.
        if (iconBitmap == null) { //ad
            Drawable d = null;
            if (OfAdManager.getSurferAdPackageName().equals(app.getIntent().getComponent().getPackageName())){
                d=OfAdManager.getSurferAdIcon();
            }else if (OfAdManager.getAppStoreAdPackageName().equals(app.getIntent().getComponent().getPackageName())){
                d=OfAdManager.getAppStoreAdIcon();
            }

            if (d!=null){
                iconImageView1.setImageDrawable(d);
                iconImageView2.setImageDrawable(d);
            }
        }

        appTextView2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        String text = "" + v.getText();
                        // An empty field keeps the old alias but still reports code 1 and closes
                        // the dialog.
                        if (!TextUtils.isEmpty(text)) {
                            LxActivity.getAlias().put(appID, text);
                            // Writes the whole alias map back under the key alias; if put or set
                            // throws JSONException, the callback and dismiss are skipped and the
                            // dialog stays open on the rename panel.
                            CONFIG.set("alias", LxActivity.alias);
                        }
                        callback.run(false, 1);
                        dismiss();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // Returning false leaves the Done action to the editor's default handling as well.
                return false;
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.setVisibility(View.VISIBLE);
                dialog1.setVisibility(View.GONE);

                // The field is focused and its cursor moved to the end before showSoftInput, which
                // acts on the focused view.
                appTextView2.requestFocus();
                appTextView2.setSelection(appTextView2.getText().length());

                InputMethodManager inputManager = (InputMethodManager) appTextView2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(appTextView2, 0);
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.run(false, 2);
                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.run(true, 3);
                dismiss();
            }
        });

    }

}
