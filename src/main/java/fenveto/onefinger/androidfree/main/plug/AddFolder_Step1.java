/*
 * First wizard page, the folder name field. onActivityCreated wires the field: the keyboard's Done
 * action hands off to the callback set by the activity, touches show the cursor at the end of the
 * text, and a layout listener on the root view judges from height changes whether the soft
 * keyboard is open. The activity reads the name through getName, and the next button's visibility
 * follows the keyboard through refresh.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.base.CALLBACK;

public class AddFolder_Step1 extends Fragment {
    EditText nameEditText;
    View rootView;
    View box;
    /**
     * Set by the activity before the page is shown. It is run on the Done editor action with no
     * result, because the activity reads getName itself.
     */
    CALLBACK<String> callback;
    /**
     * Root height at the first layout, taken as the height with the keyboard closed; 0 means it
     * has not been measured yet.
     */
    int oldHeight = 0;
    int mVisibleHeight;
    int actionBarHeight;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addfolder_1, container, false);
    }

    public void setData(CALLBACK<String> callback){
        this.callback = callback;
    }

    /**
     * Hides the activity's next button while the keyboard is judged open and shows it otherwise.
     */
    void refresh(boolean showKeyboard){
        ((AddFolderActivity)getActivity()).nextButton.setVisibility(showKeyboard ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener uses nameEditText, which is assigned below; layout callbacks arrive after
        // this method returns, so the field is set by then.
        setListenerToRootView();
        actionBarHeight = getActivity().getActionBar().getHeight();
        nameEditText = (EditText)getActivity().findViewById(R.id.nameEditText);
        box = getActivity().findViewById(R.id.box);
        rootView = getActivity().getWindow().getDecorView();
        // The cursor stays hidden until the field is touched or the box is clicked.
        nameEditText.clearFocus();
        nameEditText.setCursorVisible(false);
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        APP.hideKeyboard(v);
                        callback.run(false,null);
                        break;
                }
                // Returning false also lets the editor run its default handling for the action.
                return false;
            }
        });
        nameEditText.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0 ;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counts raw touch events, so a plain tap's down and up make 2 and the cursor
                // appears when the first tap is released. After that the count passes 2 and this
                // never fires again; returning false keeps the EditText's normal touch handling.
                touch_flag ++;
                if (touch_flag == 2){
                    input_click();
                }
                return false;
            }
        });

        // Clicking the surrounding box focuses the field and opens the keyboard explicitly.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               input_click();

                nameEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEditText,0);
            }
        });
        refresh(false);
    }
    void input_click(){
        nameEditText.setCursorVisible(true);
        nameEditText.setSelection(nameEditText.getText().toString().length());
    }
    public String getName(){
        return nameEditText.getText().toString();
    }

    private void setListenerToRootView(){
        final View activityRootView = getActivity().findViewById(R.id.rootView);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                 // Example: the root is first measured at 1800. If it shrinks to 1100 when the
                 // keyboard opens, the heights differ, so the placeholder is cleared and next is
                 // hidden. Back at 1800, an empty name gets the placeholder again.
                 if (oldHeight == 0) {
                     oldHeight = activityRootView.getHeight();
                }
                if (activityRootView.getHeight() == oldHeight) {
                    if (StringUtils.isEmpty(nameEditText.getText().toString())){
                        nameEditText.setText("No Name");
                    }
                    refresh(false);
                }else {
                    // The comparison ignores case, so a typed "no name" is also cleared when the
                    // keyboard opens.
                    if (nameEditText.getText().toString().equalsIgnoreCase("No Name")){
                        nameEditText.setText("");
                    }
                    refresh(true);
                }
            }
        });
    }

}
