/*
 * Lists feedback conversations held by a HistoryHelper and opens MessageActivity for a tapped row.
 * The helper owns the data and the adapter reads from it. Each change notification redraws the
 * whole list, and the helper is released when the screen is destroyed.
 */
package com.welnedor.feedback.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedback.R;
import com.welnedor.feedback.adapter.ConversationAdapter;
import com.welnedor.feedback.adapter.listener.OnItemActionListener;
import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.helper.HistoryHelper;
import com.welnedor.feedback.helper.OnDataChangeListener;

public class ConversationActivity extends BaseActivity implements OnDataChangeListener<Integer> {

    public RecyclerView recyclerView;

    public HistoryHelper historyHelper;

    public ConversationAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        setupToolbar();
        bindViews();
        setupList();
    }

    public final void setupList() {
        // Created before the adapter, which takes the helper as its data source.
        historyHelper = new HistoryHelper();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new ConversationAdapter(this, historyHelper);
        recyclerView.setAdapter(adapter);

        // The listener is attached before the first request so that its result reaches the list.
        historyHelper.addOnItemChangeListener(this);
        historyHelper.request();

        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onPositiveAction(int position, int id) {
                Conversation conversation = historyHelper.getItem(position);
                MessageActivity.toThere(ConversationActivity.this, conversation);
            }
        });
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

    public final void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests again on every start, so returning from a conversation reloads the list; on
        // first launch this follows the request already made in setupList.
        historyHelper.request();
    }

    @Override
    public void onDataChanged(Integer id) {
        if (adapter != null) {
            // The changed id is ignored; the whole list is redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches before releasing so no late notification reaches a destroyed screen.
        historyHelper.removeOnItemChangeListener(this);
        historyHelper.release();
        super.onDestroy();
    }
}
