package com.zenrivo.watermark.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivo.watermark.WApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 文字输入历史: the latest texts first, at most the number given to init, kept in preferences.
 */
public class HistoryDataText {

    public static final String KPREF_FILE = "history_data";

    public final String key;
    public int maxCount;
    public ArrayList<String> historyList = new ArrayList<String>();
    public ArrayList<TextHistoryDataCallback> listeners = new ArrayList<TextHistoryDataCallback>();

    public HistoryDataText() {
        this("history_text");
    }

    protected HistoryDataText(String key) {
        this.key = key;
    }

    public SharedPreferences preferences() {
        return WApplication.wApplication.getSharedPreferences(KPREF_FILE, Context.MODE_PRIVATE);
    }

    public void init(int maxCount) {
        this.maxCount = maxCount;
        historyList.clear();
        try {
            JSONArray array = new JSONArray(preferences().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                historyList.add(array.getString(i));
            }
        } catch (JSONException e) {
            historyList.clear();
        }
        for (TextHistoryDataCallback listener : new ArrayList<TextHistoryDataCallback>(listeners)) {
            listener.InitFinished();
        }
    }

    public ArrayList<String> getHistoryListData() {
        return historyList;
    }

    /** Puts the text first (once) and drops the oldest past maxCount. */
    public void add(String text) {
        historyList.remove(text);
        historyList.add(0, text);
        while (maxCount > 0 && historyList.size() > maxCount) {
            historyList.remove(historyList.size() - 1);
        }
        save();
    }

    public void setHistoryToFirst(int index) {
        if (index < 0 || index >= historyList.size()) {
            return;
        }
        historyList.add(0, historyList.remove(index));
        save();
    }

    public void delete(String text) {
        if (historyList.remove(text)) {
            save();
            for (TextHistoryDataCallback listener : new ArrayList<TextHistoryDataCallback>(listeners)) {
                listener.deleteSuccess();
            }
        }
    }

    public void save() {
        preferences().edit().putString(key, new JSONArray(historyList).toString()).apply();
    }

    public void enqueueListener(TextHistoryDataCallback callback) {
        listeners.add(callback);
    }

    public void dequeueListener(TextHistoryDataCallback callback) {
        listeners.remove(callback);
    }

    public interface TextHistoryDataCallback {
        void deleteSuccess();

        void InitFinished();
    }
}
