// Stand-in for a Firebase messaging internal under its shrunk name (outside code, served as an AAR only): the key of
// a pending messaging instance, whose holder a tells whether its value is ready.
package com.google.firebase.messaging;

public class r_2 {
    public final Holder a;

    public r_2(Holder holder) {
        a = holder;
    }

    /** A lazily made value. */
    public static class Holder {
        public volatile Object value;

        public boolean isReady() {
            return value != null;
        }
    }
}
