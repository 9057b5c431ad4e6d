/*
 * Collects feedback text, a contact string and a picture list from a PictureSelectGridView, and
 * submits them through CommonApi.feedback once the text is non-empty. A counter under the text box
 * shows the current length out of 200. The request handle is kept so onDestroy can cancel a
 * request still running, and the SubmitRH callbacks drive the loading dialog, the result toast and
 * closing the screen on success.
 */
package cc.solvabex.yqmuseum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;

import com.loopj.android.http.RequestHandle;

import java.io.FileNotFoundException;
import java.util.List;

public class FeedBackActivity extends AbsTitleActivity implements View.OnClickListener, TextWatcher{
    private EditText suggestEt;
    private PictureSelectGridView gridView;
    private EditText contactEt;
    private TextView inputCount;
    /**
     * Set while a feedback request runs; SubmitRH.onFinish resets it to null, so onDestroy cancels
     * only a live request.
     */
    private RequestHandle requestHandle;

    /**
     * Created on the first submission's onStart and reused by later attempts.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        useNormalTitleBarStyle(getResources().getString(R.string.setting_feedback));
        suggestEt = (EditText) findViewById(R.id.feedback_content);
        suggestEt.addTextChangedListener(this);
        gridView = (PictureSelectGridView) findViewById(R.id.feedback_pics);
        contactEt = (EditText) findViewById(R.id.feedback_contact);
        inputCount = (TextView) findViewById(R.id.input_count);
        View submitBtn = findViewById(R.id.feedback_submit);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the grid without calling super, so picture picks reach the list
        // that getPictures returns.
        gridView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        String content = suggestEt.getText().toString().trim();
        String contact = contactEt.getText().toString().trim();
        List<String> imgs = gridView.getPictures();
        // Only the text is checked; contact and pictures may be empty. If feedback throws
        // FileNotFoundException, the handle is reset and a toast says a picture can't be read.
        if (checkForm(content, contact)) {
            try {
                requestHandle = CommonApi.feedback(content, contact, imgs, new SubmitRH());
            } catch (FileNotFoundException e) {
                requestHandle = null;
                e.printStackTrace();
                showToast(R.string.feedback_pic_unreadable);
            }
        }
    }

    /**
     * Rejects trimmed-empty text with a toast, e.g. "   " trims to "" and returns false.
     */
    private boolean checkForm(String content, String contact) {
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_empty_content);
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed from the whole field on each edit and untrimmed, so "ab " shows "3/200".
        inputCount.setText(suggestEt.getText().toString().length() + "/200");
    }

    /**
     * onStart shows the loading dialog, and onFinish clears the handle and dismisses that same
     * dialog.
     */
    private class SubmitRH extends ResponseHandler<Void> {
        @Override
        public void onStart() {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.show(FeedBackActivity.this, true);
            } else {
                loadingDialog.show();
            }
        }

        @Override
        public void onFailure(int statusCode, int commonCode, String msg) {
            showToast(msg);
        }

        @Override
        public void onSuccess(Void response) {
            showToast(R.string.feedback_success);
            // The screen closes only on success; on failure the form stays filled for another try.
            finish();
        }

        @Override
        public void onFinish() {
            requestHandle = null;
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true lets a request that is already running be interrupted.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }
}
