/*
 * Shows the messages of one conversation passed in the launching Intent and lets the user append
 * text or images through a FeedbackSession. loadMessages builds the session from the
 * conversation's feed id, backs a MessageAdapter with it, registers this activity as its listener
 * and asks it to refresh. Each result redraws the list and may scroll to the end. Without a
 * conversation extra the activity finishes at once, leaving session and adapter null, so onDestroy
 * and refreshMessages check for null.
 */
package com.dorvirix.feedbacklib.activity;

import app.feedback.CategoryList;
import app.feedback.FeedbackSession;
import app.feedback.ResultCallback;

import adapter.MessageAdapter;
import base.BaseActivity;
import com.dorvirix.feedbacklib.data.Conversation;
import model.MessageItem;
import listener.OnItemClickListener;
import res.Ids;
import res.Layouts;
import util.ImagePicker;
import util.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public class MessageActivity extends BaseActivity implements ResultCallback, View.OnClickListener {
    private FeedbackSession session;
    private MessageAdapter adapter;
    private EditText messageInput;
    private ImagePicker imagePicker;
    /**
     * Stays true until the first refresh, so that refresh jumps straight to the end instead of
     * animating.
     */
    private boolean firstLoad = true;
    private RecyclerView messageList;

    private void openImagePicker() {
        if (imagePicker == null){
            imagePicker = new ImagePicker(this);
            imagePicker.setCallback(new ImagePicker.Callback() {
                @Override
                public void onImageSelected(String path) {
                    // The image goes to the session; the list is redrawn only when the session
                    // later calls onResult.
                    session.addImage(new File(path));
                }
            });
        }
        imagePicker.open();
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    private void loadMessages(){
        // The key must match the one written in launch.
        Conversation conversation = getIntent().getParcelableExtra("conversation");
        if (conversation == null){
            finish();
            return;
        }
        CategoryList categoryList = new CategoryList(this);
        // The title is the category text looked up by the conversation's category id.
        setTitle(categoryList.getTextById(conversation.getCategoryId()));
        session = new FeedbackSession(conversation.getFeedId());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        messageList = findViewById(Ids.recycler_view);
        messageList.setLayoutManager(linearLayoutManager);
        adapter = new MessageAdapter(this, session);
        messageList.setAdapter(adapter);
        // The listener is attached before refresh so refresh results reach onResult.
        session.setListener(this);
        session.refresh();
        messageInput = (EditText)findViewById(Ids.message_input);
        findViewById(Ids.image_add).setOnClickListener(this);
        findViewById(Ids.send).setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                // A null item is ignored; otherwise the item's image path opens in the full-screen
                // preview.
                MessageItem data = session.getItem(position);
                if (data != null){
                    PreviewPictureActivity.showPicture(MessageActivity.this, data.getImagePath());
                }
            }
        });
    }

    /**
     * Packs the Conversation as a Parcelable extra under the key that loadMessages reads back.
     */
    public static void launch(Activity activity, Conversation conversation){
        Intent intent = new Intent(activity, MessageActivity.class);
        intent.putExtra("conversation", conversation);
        activity.startActivity(intent);
    }

    @Override
    public void onResult(Object result) {
        // The cast expects an Integer or null; refreshMessages handles null.
        refreshMessages((Integer)result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null){
            imagePicker.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (Ids.image_add == viewId){
            openImagePicker();
        } else if (Ids.send == viewId){
            String message = messageInput.getText().toString();
            // Empty input is ignored, but whitespace-only text is not, because isEmpty checks only
            // the length. After sending, the field is cleared and the keyboard is shown again.
            if (!TextUtils.isEmpty(message)){
                session.addText(message);
                messageInput.setText("");
                ViewUtils.showKeyboard(messageInput);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_message);
        initToolbar();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null){
            session.close();
        }
    }

    public void refreshMessages(Integer newitemcount) {
        if (adapter != null){
            adapter.notifyDataSetChanged();
            // First load jumps to the last message; later updates scroll smoothly unless the result is -1
            if (firstLoad) {
                firstLoad = false;
                // For example, with 12 items the list jumps to index 11.
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            } else if (newitemcount != null && newitemcount != -1) {
                firstLoad = false;
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }
}
