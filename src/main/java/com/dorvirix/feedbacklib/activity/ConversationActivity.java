/*
 * Lists feedback conversations held by a ConversationHistory presenter and opens MessageActivity
 * for a tapped row. onCreate sets up the toolbar, binds the RecyclerView and then builds the
 * presenter and adapter, so bindViews must run before initList. The activity registers itself as
 * the presenter's ResultCallback, and each result redraws the whole list. Polling is started in
 * initList and again in each onStart, and onDestroy unregisters the activity and stops polling.
 */
package com.dorvirix.feedbacklib.activity;

import app.feedback.ConversationHistory;
import app.feedback.ResultCallback;

import adapter.ConversationAdapter;
import base.BaseActivity;
import com.dorvirix.feedbacklib.data.Conversation;
import listener.OnItemClickListener;
import res.Ids;
import res.Layouts;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ConversationActivity extends BaseActivity implements ResultCallback {
    private ConversationHistory presenter;
    private ConversationAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The adapter reads its rows from the same presenter, so a refresh only needs
     * notifyDataSetChanged. The listener is registered before polling begins.
     */
    private void initList(){
        presenter = new ConversationHistory();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ConversationAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        presenter.addListener(this);
        presenter.startPolling();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                // The position indexes the presenter's list, which is the same source the adapter
                // draws from.
                Conversation conversation = presenter.getConversation(position);
                MessageActivity.launch(ConversationActivity.this, conversation);
            }
        });
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });
    }

    private void bindViews(){
        recyclerView = findViewById(Ids.recycler_view);
    }

    @Override
    public void onResult(Object result) {
         // The cast expects the presenter to pass an Integer; any other type throws
         // ClassCastException. refreshList ignores the value itself.
         refreshList((Integer) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_conversation);
        initToolbar();
        bindViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener first keeps the presenter from calling back into this activity
        // after it is destroyed.
        presenter.removeListener(this);
        presenter.stopPolling();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so on first launch startPolling is called twice:
        // once in initList and once here.
        presenter.startPolling();
    }

    public void refreshList(Integer result) {
        // adapter stays null until initList has run.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
