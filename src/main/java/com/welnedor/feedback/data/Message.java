/*
 * Mutable record for one chat message shown by MessageAdapter.
 */
package com.welnedor.feedback.data;

public class Message {

    /**
     * Zero until set; MessageHelper defines sending, failed and success as 1, 2 and 3, and
     * server-loaded messages are marked success.
     */
    public int state;
    public String content;
    /**
     * Milliseconds; MessageListHelper converts the server's seconds before storing them here.
     */
    public long time;
    public int type;
    /**
     * TYPE_TEXT 16 or TYPE_IMAGE 32, ORed with type to form the adapter's view type.
     */
    public int contentType;

    public Message(String content, long time, int type, int contentType) {
        this.content = content;
        this.time = time;
        this.type = type;
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

}
