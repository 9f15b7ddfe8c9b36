// Stand-in for the Zapr base SDK's event model (not served here): the builder the data SDK's Utility fills.
package com.zalteza.zapr.basesdk.event.datamodels;

public class Event {
    public static class EventBuilder {
        private String event;
        private String action;

        public EventBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        @Override
        public String toString() {
            return event + "/" + action;
        }
    }
}
