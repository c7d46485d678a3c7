// Stand-in for the TUNE marketing SDK's TuneEvent (not on Maven Central): an event to measure,
// named or by id, with optional items.
package com.tune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TuneEvent {

    private final String eventName;
    private final int eventId;
    private List<TuneEventItem> eventItems = Collections.emptyList();

    public TuneEvent(String eventName) {
        this.eventName = eventName;
        this.eventId = 0;
    }

    public TuneEvent(int eventId) {
        this.eventName = null;
        this.eventId = eventId;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        this.eventItems = new ArrayList<TuneEventItem>(items);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventId() {
        return eventId;
    }

    public List<TuneEventItem> getEventItems() {
        return Collections.unmodifiableList(eventItems);
    }
}
