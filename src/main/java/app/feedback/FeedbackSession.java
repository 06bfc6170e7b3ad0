/*
 * Holds the visible messages of one feedback thread by merging the polled server list with locally
 * sent messages that have not been answered yet. Server refreshes and send results tell the
 * listener -1, meaning reload everything. A new local message tells it the index of the added row
 * instead. After each refresh or send, the last item's time is recorded in
 * ConversationReadTracker, so the thread counts as read.
 */
package app.feedback;

import java.io.File;
import java.util.ArrayList;

import model.FeedMessage;

public class FeedbackSession implements ResultCallback {

    private final ArrayList<FeedMessage> items;
    private FeedDetailPoller detailPoller;
    private FeedAppender appender;
    private ResultCallback listener;
    /**
     * Local messages whose upload has not answered. They are added again after every server
     * refresh so they stay visible at the end.
     */
    private ArrayList<FeedMessage> pending;
    private String feedId;

    public FeedbackSession(String feedId) {
        items = new  ArrayList<FeedMessage>();
        pending = new ArrayList<FeedMessage>();
        this.feedId = feedId;
        detailPoller = new FeedDetailPoller(feedId);
        detailPoller.setListener(this);
    }

    private void addItem(FeedMessage item) {
        if(item == null) {
            return;
        }
        items.add(item);
        pending.add(item);
        notifyAdded();
    }

    /**
     * FeedAppender calls this on success and on failure. The item only leaves pending here, and it
     * stays in items until the next server list replaces them.
     */
    private void onSent(FeedMessage item) {
        pending.remove(item);

        //通知重载
        notifyReset();
        //记录最新一条消息的时间
        if(items.size() > 0){
          ConversationReadTracker.getInstance().updateTimestamp(feedId,items.get(items.size()-1).getTime());
        }
    }

    private void notifyReset() {
        if (listener != null) {
            listener.onResult(-1);
        }
    }

    private void notifyAdded() {
        if (listener != null) {
            // Reports the index of the item just added, so with 5 items the listener receives 4.
            listener.onResult(getCount() - 1);
        }
    }

    private void ensureAppender() {
        // Created on first send only and then reused, so every send goes through the same pending
        // map.
        if (appender == null) {
            appender = new FeedAppender(feedId);
            appender.setListener(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    onSent((FeedMessage)result);
                }
            });
        }
    }

    public int getCount() {
        return items.size();
    }

    public FeedMessage getItem(int position) {
        return items.get(position);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object obj) {
        // The poller passes null on failure, and setItems ignores it, so the current list survives
        // a failed poll.
        setItems((ArrayList)obj);
    }

    public void setItems(ArrayList list) {
        if(list != null) {
            synchronized (items) {
                items.clear();
                items.addAll(list);
                // Pending messages go after the server list, so an unanswered send stays at the
                // bottom after each refresh.
                items.addAll(pending);
            }
            //记录最新一条消息的时间
            if(items.size() > 0){
                ConversationReadTracker.getInstance().updateTimestamp(feedId,items.get(items.size()-1).getTime());
            }
            notifyReset();
        }
    }

    public void close() {
        // Clearing the listener and stopping the poller do not cancel sends in flight, which still
        // update pending and the read tracker.
        this.listener = null;
        detailPoller.stopPolling();
    }

    public void refresh() {
        detailPoller.startPolling();
    }

    public void addImage(File file) {
        ensureAppender();
        FeedMessage item =  appender.appendImage(file);
        // A null from appendImage, for a missing file, is dropped by addItem, and no row is added.
        addItem(item);
    }

    public void addText(String content) {
        ensureAppender();
        FeedMessage item = appender.appendText(content);
        addItem(item);
    }
}
