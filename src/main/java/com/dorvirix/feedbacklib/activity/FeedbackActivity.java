/*
 * Collects a feedback message with a category, optional contact text, attached images and, if
 * chosen, a log file, and submits it through a FeedbackSubmitter. Images chosen through
 * ImagePicker are appended to imagePaths and shown as thumbnails. The same list feeds the
 * full-screen preview and the files sent on submit. Categories from CategoryList become radio
 * buttons whose view ids are the category ids. Submitting shows a non-cancelable progress dialog,
 * and onResult then receives a Conversation, or null on failure, to either open MessageActivity or
 * show an error.
 */
package com.dorvirix.feedbacklib.activity;

import app.feedback.CategoryList;
import app.feedback.FeedbackSubmitter;
import app.feedback.ResultCallback;

import com.bumptech.glide.Glide;
import base.BaseActivity;
import config.FeedbackConfig;
import model.CategoryItem;
import com.dorvirix.feedbacklib.data.Conversation;
import res.Ids;
import res.Layouts;
import res.Menus;
import res.Strings;
import util.ImagePicker;
import util.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private FeedbackSubmitter submitter;
    private AlertDialog progressDialog;
    private EditText messageInput;
    private EditText contactInput;
    private LinearLayout imageContainer;
    private RadioGroup categoryGroup;
    private AppCompatCheckBox logCheckBox;
    private ImagePicker imagePicker;
    /**
     * Path strings in the order their thumbnails were added. It is created in initialize and never
     * replaced, so onClick can rely on it being non-null.
     */
    private ArrayList imagePaths;
    /**
     * Holds the checked radio button's id, which is the category id and not a list index. It stays
     * 0 if no categories were loaded.
     */
    private int selectedCategory;
    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in addImage carries the path; indexOf returns the first match, so a
                // duplicate path opens at its first position.
                String path = (String)v.getTag();
                int index = imagePaths.indexOf(path);
                PreviewPictureActivity.showPictures(FeedbackActivity.this, imagePaths, index);
            }
        };

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        setTitle(Strings.feedback_title);
    }

    private void bindViews(){
        messageInput = (EditText) findViewById(Ids.message_input);
        contactInput = (EditText) findViewById(Ids.contact_input);
        imageContainer = (LinearLayout) findViewById(Ids.image_container);
        categoryGroup = (RadioGroup)findViewById(Ids.category_group);
        logCheckBox = (AppCompatCheckBox) findViewById(Ids.log_check);
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(Ids.image_add).setOnClickListener(this);
        findViewById(Ids.send).setOnClickListener(this);
    }

    private void addImage(String imagePath) {
        // A null path from the picker is ignored, so no entry or thumbnail is added.
        if (imagePath != null){
            imagePaths.add(imagePath);

            // Passing the container with attachToRoot false gives the view the container's layout
            // params without adding it; addView below adds it once.
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(Layouts.item_image, imageContainer, false);

            Glide.with(this).load(imagePath).into(imageView);
            imageView.setTag(imagePath);
            imageContainer.addView(imageView);
            imageView.setOnClickListener(imageClickListener);
        }
    }

    private void openImagePicker() {
        // The picker is created once and reused, so onActivityResult can hand later results to the
        // same instance and its callback.
        if (imagePicker == null){
            imagePicker = new ImagePicker(this);
            imagePicker.setCallback(new ImagePicker.Callback() {
                @Override
                public void onImageSelected(String path) {
                    addImage(path);
                }
            });
        }
        imagePicker.open();
    }

    private void loadCategories() {
        CategoryList categoryList = new CategoryList(this);
        ArrayList<CategoryItem> list = categoryList.getItems();
        // With an empty list, the layout's existing radio children are kept, no listener is set,
        // and selectedCategory remains 0.
        if (list.size() > 0){
            categoryGroup.removeAllViews();
            for (CategoryItem item : list) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(Layouts.item_category, categoryGroup, false);
                radioButton.setText(item.name);
                // Using the category id as the view id lets onCheckedChanged store checkedId
                // directly as the category.
                radioButton.setId(item.id);
                categoryGroup.addView(radioButton);
            }
            categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    selectedCategory = checkedId;
                }
            });
            // The listener is set before this check, so checking the first category by default
            // also sets selectedCategory.
            categoryGroup.check(list.get(0).id);
        }
    }

    private void initialize(){
        submitter = new FeedbackSubmitter();
        submitter.setListener(this);
        // imagePaths is created after bindViews has wired the buttons; onClick dereferences it, so
        // it must exist before any click.
        imagePaths = new ArrayList();
        loadCategories();
    }

    @Override
    public void onResult(Object result) {
        // A null result passes the cast and signals a failed submission to onSubmitResult.
        onSubmitResult((Conversation) result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null){
            // Results are forwarded only if the picker was ever opened; the picker decides whether
            // the request code is its own.
            imagePicker.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (Ids.send == viewId) {
            String message = messageInput.getText().toString();
            int minLength = FeedbackConfig.getInstance().getMinLength();
            // For example, with minLength 10, a 9-character message shows the formatted minimum
            // and stops before anything is sent.
            if (message.length() < minLength) {
                Toast.makeText(getApplicationContext(), String.format(getString(Strings.feedback_min_length), minLength), Toast.LENGTH_LONG).show();
                return;
            }

            ArrayList<File> imageFiles = null;
            // imagePaths is non-null after initialize, so with no images this yields an empty list
            // rather than null.
            if(imagePaths != null) {
                imageFiles = new ArrayList(imagePaths.size());
                for (int i = 0; i < imagePaths.size(); i++) {
                    File file = new File((String) imagePaths.get(i));
                    imageFiles.add(file);
                }
            }

            File log = null;
            // The log file is attached only while the checkbox is checked; otherwise null is
            // submitted.
            if (logCheckBox.isChecked()){
                log = FeedbackConfig.getInstance().getLogFile();
            }

            // The dialog is built on the first send and reused after that: a spinner padded 30dp
            // on each side, not cancelable, so it stays up until onSubmitResult dismisses it.
            if (progressDialog == null) {
                int padding = ViewUtils.dpToPx(this, 30);
                ProgressBar progressBar = new ProgressBar(FeedbackActivity.this);
                progressBar.setPadding(padding, padding, padding, padding);

                progressDialog = new AlertDialog.Builder(FeedbackActivity.this).setView(progressBar).setCancelable(false).create();
            }
            progressDialog.show();

            submitter.submitFeedback(selectedCategory, message, contactInput.getText().toString(), imageFiles, log);
        } else if (Ids.image_add == viewId) {
            int maxImages = FeedbackConfig.getInstance().getMaxImages();
            // For example, with maxImages 3 and three images already added, a toast is shown and
            // the picker is not opened.
            if (imagePaths.size() >= maxImages){
                Toast.makeText(getApplicationContext(), String.format(getString(Strings.feedback_max_images), maxImages), Toast.LENGTH_LONG).show();
                return;
            }

            openImagePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_feedback);
        setupToolbar();
        bindViews();
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.feedback_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared FeedbackConfig instance is released whenever this activity is destroyed,
        // including when it finishes after a successful submit.
        FeedbackConfig.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the conversation list; the item id is not checked.
        startActivity(new Intent(this, ConversationActivity.class));
        return true;
    }

    public void onSubmitResult(Conversation conversation) {
        // The dialog is dismissed only while the activity is still alive. The toast or the launch
        // below runs either way.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        if (conversation == null) {
            Toast.makeText(getApplicationContext(), getString(Strings.feedback_submit_failed), Toast.LENGTH_LONG).show();
        } else {
            // Finishing after the launch means going back from the message screen skips the
            // submitted form.
            MessageActivity.launch(FeedbackActivity.this, conversation);
            FeedbackActivity.this.finish();
        }
    }
}
