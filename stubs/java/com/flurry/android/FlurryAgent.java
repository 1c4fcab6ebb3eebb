// Stand-in for Flurry analytics (host: a cloud service; events are kept in memory, nothing is sent).
package com.flurry.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flurry analytics (com.flurry.android:analytics; a cloud service, nothing is sent
 * from here). Each logged event is kept in memory, in order, as its name and a copy of its
 * parameters; {@link #getLoggedEvents()} reads them.
 */
public final class FlurryAgent {
    private static final List<Map.Entry<String, Map<String, String>>> EVENTS = new ArrayList<>();

    private FlurryAgent() {
    }

    public static synchronized FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventId, Collections.unmodifiableMap(copy)));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /** The events logged so far, oldest first. */
    public static synchronized List<Map.Entry<String, Map<String, String>>> getLoggedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
