// Stand-in for the Lotame audience SDK (not served here): one behaviour (type and value, optionally tagged as a placement opportunity).
package com.lotame.android;

public final class AtomParameter {
    public enum Type {
        PLACEMENT_OPPS
    }

    public AtomParameter(String key, String value) {
    }

    public AtomParameter(String key, String value, Type type) {
    }
}
