/*
 * Wraps a list of user events that can be set whole or filled through addEvent, which keeps only
 * the newest event.
 */
package com.ixletix.core.model.tracking;

import java.util.ArrayList;

public class UserEventWrapper {

    private ArrayList<UserEvent> events;

    public ArrayList<UserEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<UserEvent> events) {
        this.events = events;
    }

    /**
     * Leaves the list holding just the given event. An existing list is emptied first, so an
     * earlier event, or the contents of a list passed to setEvents, is cleared in place. A null
     * list is created on first use.
     */
    public void addEvent(UserEvent userEvent) {
        if (this.events == null) {
            this.events = new ArrayList<>();
        } else {
            this.events.clear();
        }
        this.events.add(userEvent);
    }
}
