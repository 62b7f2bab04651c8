/*
 * Collects the feedback type from a radio group and the text from an edit field, checks the text,
 * and posts both through ApiManager.feedbackPost. The request runs on the io scheduler and its
 * answer comes back on the main thread. The submit button stays disabled from sending until either
 * the success screen opens or failed() runs, and failed() is shared by network errors and
 * non-success answers.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.data.ApiManager;
import fenveto.onefinger.androidfree.data.api.FeedbackApi;
import fenveto.onefinger.androidfree.data.api.FeedbackResult;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a feedback type ("suggestion" or "problem") and text to the server and opens
 * FeedbacksuccessActivity once the server answers "success". Empty text is refused with a prompt.
 */
public class FeedbackActivity extends ACTIVITY {

    private RadioGroup typeGroup;
    private EditText textEdit;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        typeGroup = (RadioGroup) findViewById(R.id.feedback_type);
        textEdit = (EditText) findViewById(R.id.feedback_text);
        submit = (Button) findViewById(R.id.feedback_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming makes text of only spaces count as empty.
        String text = textEdit.getText().toString().trim();
        if (text.isEmpty()) {
            DIALOG.toast(getResources().getString(R.string.prompt_feedback_empty));
            return;
        }
        FeedbackApi api = new FeedbackApi();
        // Any checked id other than the problem button, including -1 when nothing is checked,
        // sends "suggestion".
        api.feedbackType = typeGroup.getCheckedRadioButtonId() == R.id.feedback_type_problem ? "problem" : "suggestion";
        api.feedbackText = text;

        // Disabled until the answer comes, so one tap sends one feedback.
        submit.setEnabled(false);
        // The request runs on an io thread, and observeOn brings the callbacks back to the main
        // thread so they can touch the button and start activities.
        ApiManager.feedbackPost(api)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FeedbackResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FeedbackActivity", "feedback not sent", e);
                        failed();
                    }

                    @Override
                    public void onNext(FeedbackResult result) {
                        // The constant comes first, so a null result field also counts as a
                        // failure instead of throwing.
                        if (!"success".equals(result.result)) {
                            failed();
                            return;
                        }
                        startActivity(new Intent(FeedbackActivity.this, FeedbacksuccessActivity.class));
                        // Finishing means Back from the success screen does not return to this
                        // form.
                        finish();
                    }
                });
    }

    private void failed() {
        // The button comes back on so the user can try again without reopening the screen.
        submit.setEnabled(true);
        DIALOG.toast(getResources().getString(R.string.prompt_feedback_failed));
    }
}
