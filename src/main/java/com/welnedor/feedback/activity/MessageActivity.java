/*
 * Chat view for one feedback conversation, launched through toThere with the conversation as a
 * parcelable extra. A MessageHelper keyed by the conversation id loads and sends messages, and the
 * adapter reads from it. Each change notification redraws the list and may scroll to the newest
 * message. Text comes from the input box and pictures from GetPictureUtil; tapping a message
 * previews its content as a picture.
 */
package com.welnedor.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedback.R;
import com.welnedor.feedback.adapter.MessageAdapter;
import com.welnedor.feedback.adapter.listener.OnItemActionListener;
import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.data.Message;
import com.welnedor.feedback.helper.CategoryHelper;
import com.welnedor.feedback.helper.MessageHelper;
import com.welnedor.feedback.helper.OnDataChangeListener;
import com.welnedor.feedback.util.GetPictureUtil;
import com.welnedor.feedback.util.Util;

import java.io.File;

public class MessageActivity extends BaseActivity implements OnDataChangeListener<Integer>, View.OnClickListener {

    public RecyclerView recyclerView;

    public EditText inputEdit;

    public MessageHelper messageHelper;

    public MessageAdapter adapter;

    /**
     * True until the first data change, which jumps to the bottom without animation.
     */
    public boolean firstLoad = true;

    public GetPictureUtil pictureUtil;

    public static void toThere(Activity activity, Conversation conversation) {
        Intent intent = new Intent(activity, MessageActivity.class);
        // The key must match the one read in setupView.
        intent.putExtra("conversation", conversation);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupToolbar();
        setupView();
    }

    public final void setupView() {
        Conversation conversation = getIntent().getParcelableExtra("conversation");
        // A missing extra closes the screen before any helper or adapter exists, so later
        // callbacks must handle those being null.
        if (conversation == null) {
            finish();
            return;
        }

        // The title is the category's title, looked up by the conversation's category id.
        setTitle(new CategoryHelper(this).getTitleById(conversation.getCategory()));

        messageHelper = new MessageHelper(conversation.getId());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this, messageHelper);
        recyclerView.setAdapter(adapter);
        // The listener is set before the first request so that its result reaches the list.
        messageHelper.setOnDataChangeListener(this);
        messageHelper.request();

        inputEdit = findViewById(R.id.et_content);
        findViewById(R.id.ic_add).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onPositiveAction(int position, int id) {
                Message message = messageHelper.getItem(position);
                if (message != null) {
                    // The message content is passed on as the path of the picture to preview.
                    PreviewPictureActivity.startSingle(MessageActivity.this, message.getContent());
                }
            }
        });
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
            pickPicture();
        } else if (R.id.btn_submit == id) {
            String content = inputEdit.getText().toString();
            // An empty box does nothing, but text made only of spaces is still sent.
            if (!TextUtils.isEmpty(content)) {
                messageHelper.sendText(content);
                // The box is cleared and the keyboard hidden right after the text is handed to the
                // helper.
                inputEdit.setText("");
                Util.hideSoftKeyboard(inputEdit);
            }
        }
    }

    public final void pickPicture() {
        if (pictureUtil == null) {
            pictureUtil = new GetPictureUtil(this);
            pictureUtil.setOnGetPictureListener(new GetPictureUtil.OnGetPictureListener() {
                @Override
                public void onGetPicture(String path) {
                    // A picked picture is sent at once, with no preview step.
                    messageHelper.sendPicture(new File(path));
                }
            });
        }
        pictureUtil.getPictureFromLocal();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDataChanged(Integer id) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (firstLoad) {
                firstLoad = false;
                // The first notification jumps straight to the newest message.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else if (id != null && id != -1) {
                firstLoad = false;
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when setupView finished early because the conversation extra was missing.
        if (messageHelper != null) {
            messageHelper.release();
        }
    }
}
