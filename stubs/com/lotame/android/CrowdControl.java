// Stand-in for the Lotame audience SDK (not served here): collects behaviours and drops them on bcpAsync(), as if sent; nothing leaves the device.
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CrowdControl {
    public enum Protocol {
        HTTP, HTTPS
    }

    private final List<AtomParameter> pending = new ArrayList<>();

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        // Nothing is sent anywhere, so neither the client id nor the protocol is used.
    }

    public boolean isInitialized() {
        return true;
    }

    public void add(AtomParameter parameter) {
        synchronized (pending) {
            pending.add(parameter);
        }
    }

    /** Sends what was added since the last call as one batch. */
    public void bcpAsync() {
        synchronized (pending) {
            pending.clear();
        }
    }
}
