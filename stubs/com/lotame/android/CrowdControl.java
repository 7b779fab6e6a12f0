// Stand-in for the Lotame audience SDK (not served here): collects behaviours and "sends" them on bcpAsync() into an in-memory record; nothing leaves the device.
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CrowdControl {
    public enum Protocol {
        HTTP, HTTPS
    }

    private static final List<List<AtomParameter>> SENT = new ArrayList<>();

    private final List<AtomParameter> pending = new ArrayList<>();

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        // Nothing is sent anywhere, so neither the client id nor the protocol is used.
    }

    public boolean isInitialized() {
        return true;
    }

    public void add(String type, String value) {
        add(new AtomParameter(type, value));
    }

    public void add(AtomParameter parameter) {
        synchronized (pending) {
            pending.add(parameter);
        }
    }

    /** Sends what was added since the last call as one batch; an empty batch is not sent. */
    public void bcpAsync() {
        List<AtomParameter> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        synchronized (SENT) {
            SENT.add(batch);
        }
    }

    // ---- Stand-in only: reading back what was sent (for tests and debugging). ----

    /** Every batch sent by any instance, oldest first. */
    public static List<List<AtomParameter>> getSentBatches() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void reset() {
        synchronized (SENT) {
            SENT.clear();
        }
    }
}
