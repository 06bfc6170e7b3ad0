/*
 * Stand-in for Firebase Analytics (Firebase is not served): there is no collection server, so
 * logged events are kept in memory only.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;
  private final List<String> events = new ArrayList<>();

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) instance = new FirebaseAnalytics();
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    events.add(name);
  }

  public static class Event {
    public static final String SCREEN_VIEW = "screen_view";
  }

  public static class Param {
    public static final String SCREEN_NAME = "screen_name";
  }
}
