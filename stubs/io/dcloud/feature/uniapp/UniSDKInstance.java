// Stand-in for the uni-app host's page instance (the host program loads this plug-in): holds the
// page's Activity and keeps the events that components fire to the page's JS.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    public final List<Event> firedEvents = new ArrayList<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        firedEvents.add(new Event(type, params));
    }

    public static class Event {
        public final String type;
        public final Map<String, Object> params;

        Event(String type, Map<String, Object> params) {
            this.type = type;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + " " + params;
        }
    }
}
