package com.welnedor.feedback.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversation implements Parcelable {

    public String id;
    public String last_reply;
    public long update_time;
    public int category;

    public Conversation(String id, String last_reply, long update_time, int category) {
        this.id = id;
        this.last_reply = last_reply;
        this.update_time = update_time;
        this.category = category;
    }

    protected Conversation(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readInt());
    }

    public String getId() {
        return id;
    }

    public String getLast_reply() {
        return last_reply;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(last_reply);
        dest.writeLong(update_time);
        dest.writeInt(category);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
