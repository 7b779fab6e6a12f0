// Stand-in for the Lotame audience SDK (not served here): one behaviour (type and value, optionally tagged as a placement opportunity).
package com.lotame.android;

public final class AtomParameter {
    public enum Type {
        PLACEMENT_OPPS
    }

    private final String key;
    private final String value;
    private final Type type;

    public AtomParameter(String key, String value) {
        this(key, value, null);
    }

    public AtomParameter(String key, String value, Type type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** Null for a plain behaviour. */
    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return key + "=" + value + (type == null ? "" : " (" + type + ")");
    }
}
