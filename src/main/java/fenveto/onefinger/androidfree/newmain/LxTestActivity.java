/*
 * Edits a folder title on its own screen. It shows the icon and name passed in the launching
 * Intent and copies each edit into LxActivity's static titleTextView. It returns the final text as
 * the "folderName" extra with result code 30. onCreate reads the extras and hands them to init,
 * which wires the views and listeners. Every exit path goes through finishActivity: tapping the
 * background, the Done action, the soft keyboard closing and the back key.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;

public class LxTestActivity extends Activity{

    RelativeLayout mContentView;
    EditText mTitleEditText;
    ImageView mIconImageView;
    /**
     * Original name from the Intent, kept so the copied title can fall back to it when the field
     * is emptied.
     */
    String mFolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lx_test);
        Intent intent = getIntent();
        mFolderName = intent.getStringExtra("folderName");
        // -1 is the default when the Intent has no "folderIcon" extra, and it is passed unchanged
        // to setImageResource.
        int folderIcon = intent.getIntExtra("folderIcon", -1);
        init(folderIcon, mFolderName);
    }

    private void init(int folderIcon, String folderName) {
        mContentView = (RelativeLayout) findViewById(R.id.contentView);
        mContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("1124", "click bg");
                finishActivity();
            }
        });
        mIconImageView = (ImageView) findViewById(R.id.iconImageView);
        mIconImageView.setImageResource(folderIcon);
        mTitleEditText = (EditText) findViewById(R.id.titleEditText);
        Log.e("1031", "get name: "+  folderName);
        mTitleEditText.setText(folderName);
        // Puts the cursor after the last character, so typing adds to the existing name.
        mTitleEditText.setSelection(folderName.length());
        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("input", "输入文字中的状态，count是输入字符数");
                //原始文字标题变化
                if (LxActivity.titleTextView != null) {
                    // An empty field shows the original name rather than a blank title. For
                    // example, deleting all of "Games" puts "Games" back on titleTextView, but the
                    // result returned later still carries the empty text.
                    if (!TextUtils.isEmpty(s)) {
                        LxActivity.titleTextView.setText(s);
                    } else {
                        LxActivity.titleTextView.setText(mFolderName);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("input", "输入文本之前的状态");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("input", "输入文字后的状态");
            }
        });
        mTitleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_DONE closes the screen; the other actions are only logged.
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_NULL) {
                    Log.e("0204", "the action null");
                }
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Log.e("0204", "the action send");
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("0204", "the action done");
                    finishActivity();
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("0204", "the action search");
                }
                return false;
            }
        });

        // Closes the screen when the visible window grows back by more than 200 px, meaning the
        // keyboard was dismissed; showing the keyboard does nothing.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {


            }

            @Override
            public void keyBoardHide(int height) {
                finishActivity();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first event of a back press finishes the screen; repeat events from a held key
        // fall through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handled = true;
            finishActivity();
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void finishActivity() {
        // Hides the keyboard first, using the decor view's window token, so it does not stay over
        // the screen being returned to.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Reads the live field text, not mFolderName, so the caller gets whatever was typed,
        // including an empty string.
        String folderName = mTitleEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("folderName", folderName);
        setResult(30, intent);
        finish();
        // Zero animation resources replace the default exit transition, so the screen disappears
        // without animation.
        overridePendingTransition(0, 0);
    }

}
