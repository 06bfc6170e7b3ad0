package eventdata;

import android.os.Bundle;

/**
 * Stand-in for the outside event-tracking SDK's event builder: holds an event's key, result and
 * parameters.
 */
public class EventDataBuilder {
    private String key;
    private boolean result;

    public EventDataBuilder key(String key) {
        this.key = key;
        return this;
    }

    public EventDataBuilder result(boolean result) {
        this.result = result;
        return this;
    }

    public EventData build() {
        return new EventData(key, result);
    }

    public static class EventData {
        public final String key;
        public final boolean result;
        public final Bundle bundle = new Bundle();

        EventData(String key, boolean result) {
            this.key = key;
            this.result = result;
        }
    }
}
