/*
 * Feedback form where the user picks a category, writes text and an optional contact, attaches
 * pictures up to the manager's limit, and may include the error log. Submitting checks the text
 * length, shows a blocking spinner and hands everything to FeedbackHelper. The result returns
 * through onDataChanged, which either opens the new conversation or shows a retry message. Picture
 * picking goes through GetPictureUtil, whose results come back via onActivityResult. The toolbar
 * links to the conversation history.
 */
package com.welnedor.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.R;
import com.welnedor.feedback.data.Category;
import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.helper.CategoryHelper;
import com.welnedor.feedback.helper.FeedbackHelper;
import com.welnedor.feedback.helper.OnDataChangeListener;
import com.welnedor.feedback.util.GetPictureUtil;
import com.welnedor.feedback.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        OnDataChangeListener<Conversation> {

    /**
     * Created on the first pick only; until then activity results are not forwarded.
     */
    public GetPictureUtil pictureUtil;

    public FeedbackHelper feedbackHelper;

    /**
     * Set by the category radio group; stays 0 when there are no categories.
     */
    public int categoryId;

    public EditText contentEdit;

    public EditText contactEdit;

    public LinearLayout picturesLayout;

    public RadioGroup categoryGroup;

    public AppCompatCheckBox logCheckBox;

    /**
     * Paths of the attached pictures in display order; the same paths are also stored as image
     * view tags for preview lookup.
     */
    public ArrayList<String> picturePaths;

    public AlertDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupToolbar();
        // Views are bound before initData because setupCategories fills categoryGroup.
        bindViews();
        initData();
    }

    public final void initData() {
        feedbackHelper = new FeedbackHelper();
        feedbackHelper.setOnDataChangeListener(this);
        picturePaths = new ArrayList<>();
        setupCategories();
    }

    public final void setupCategories() {
        CategoryHelper helper = new CategoryHelper(this);
        ArrayList<Category> categories = helper.getCategories();
        if (categories.size() > 0) {
            // Removes whatever the layout placed in the group before the real categories are
            // added.
            categoryGroup.removeAllViews();

            for (Category category : categories) {
                RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(
                        R.layout.layout_category_item, categoryGroup, false);
                button.setText(category.title);
                // The category id also serves as the view id, so the checked id the group reports
                // is the category id itself.
                button.setId(category.id);
                categoryGroup.addView(button);
            }

            categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    categoryId = id;
                }
            });

            // Checking the first category fires the listener above, so categoryId is set before
            // any submit; this only works because the listener is registered first.
            categoryGroup.check(categories.get(0).id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pictureUtil != null) {
            pictureUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ic_add == id) {
            int maxPictureCount = FeedbackManager.getInstance().getMaxPictureCount();
            // With the default limit of 3, a fourth add is refused: size 3 >= 3 shows the limit
            // toast.
            if (picturePaths.size() >= maxPictureCount) {
                Toast.makeText(getApplicationContext(),
                        String.format(getString(R.string.feedback_picture_limit), maxPictureCount),
                        Toast.LENGTH_LONG).show();
            } else {
                pickPicture();
            }
        } else if (R.id.btn_submit == id) {
            String content = contentEdit.getText().toString();
            int minContentLength = FeedbackManager.getInstance().getMinContentLength();
            // Length counts every character, spaces included; with the default minimum of 5,
            // 'abcd' is rejected and the form stays open.
            if (content.length() < minContentLength) {
                Toast.makeText(getApplicationContext(),
                        String.format(getString(R.string.feedback_content_limit), minContentLength),
                        Toast.LENGTH_LONG).show();
                return;
            }

            ArrayList<File> files = null;
            // picturePaths is set in initData, so an empty list, not null, is sent when nothing is
            // attached.
            if (picturePaths != null) {
                files = new ArrayList<>(picturePaths.size());
                for (String path : picturePaths) {
                    files.add(new File(path));
                }
            }

            File errLogFile = null;
            if (logCheckBox.isChecked()) {
                // May still be null if no log file was ever set on the manager.
                errLogFile = FeedbackManager.getInstance().getErrLogFile();
            }

            // Built once and reused; it cannot be cancelled, so it stays up until onDataChanged
            // dismisses it.
            if (loadingDialog == null) {
                int padding = Util.dp2px(this, 30);
                ProgressBar progressBar = new ProgressBar(this);
                progressBar.setPadding(padding, padding, padding, padding);
                loadingDialog = new AlertDialog.Builder(this)
                        .setView(progressBar)
                        .setCancelable(false)
                        .create();
            }
            loadingDialog.show();

            // The answer comes back through onDataChanged, carrying the created conversation or
            // null.
            feedbackHelper.feedback(categoryId, content, contactEdit.getText().toString(),
                    files, errLogFile);
        }
    }

    public final void pickPicture() {
        // Created once and kept, so a later onActivityResult reaches the same util.
        if (pictureUtil == null) {
            pictureUtil = new GetPictureUtil(this);
            pictureUtil.setOnGetPictureListener(new GetPictureUtil.OnGetPictureListener() {
                @Override
                public void onGetPicture(String path) {
                    addPicture(path);
                }
            });
        }
        pictureUtil.getPictureFromLocal();
    }

    @Override
    public void onDataChanged(Conversation conversation) {
        // Skips dismissing when the screen is finishing or destroyed, because the dialog's window
        // may already be gone.
        if (!isFinishing() && !isDestroyed()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        // Null means the submit failed; the form stays filled so the user can retry.
        if (conversation == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.fail_retry), Toast.LENGTH_LONG).show();
        } else {
            MessageActivity.toThere(this, conversation);
            // Finished after opening the conversation so that back skips the form.
            finish();
        }
    }

    public final void addPicture(String path) {
        // A null path from the picker is ignored.
        if (path != null) {
            picturePaths.add(path);

            ImageView image = (ImageView) LayoutInflater.from(this).inflate(
                    R.layout.layout_picture_item, picturesLayout, false);
            Glide.with(this).load(path).into(image);
            // The tag lets the click listener find this picture's index in picturePaths.
            image.setTag(path);
            picturesLayout.addView(image);

            image.setOnClickListener(pictureClickListener);
        }
    }

    public View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();
            // indexOf returns the first match, so a picture added twice always opens at its first
            // position.
            int i = picturePaths.indexOf(path);
            PreviewPictureActivity.start(FeedbackActivity.this, picturePaths, i);
        }
    };

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.inflateMenu(R.menu.history);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_history) {
                    startActivity(new Intent(FeedbackActivity.this, ConversationActivity.class));
                }
                // Returns true for every item, so clicks are consumed even for unknown ids.
                return true;
            }
        });

        toolbar.setTitle(R.string.feedback);
    }

    public final void bindViews() {
        contentEdit = findViewById(R.id.et_content);
        contactEdit = findViewById(R.id.et_contact);
        picturesLayout = findViewById(R.id.ll_pictures);
        categoryGroup = findViewById(R.id.rg_category);
        logCheckBox = findViewById(R.id.checkbox);
        findViewById(R.id.ic_add).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (feedbackHelper != null) {
            feedbackHelper.setOnDataChangeListener(null);
        }
        super.onDestroy();
        // Tells the manager the page is closing.
        FeedbackManager.getInstance().exitFeedbackPage();
    }
}
