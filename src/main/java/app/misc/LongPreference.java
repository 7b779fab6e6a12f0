package app.misc;

import android.content.SharedPreferences;

import l.v.j_2;

/**
 * Stores a Long in AppPrefs.prefs keyed by the property's name, so renaming the property reads a
 * different key and falls back to defaultValue.
 */
public final class LongPreference implements l.s.a<AppPrefs, Long> {

    public final long defaultValue;

    public LongPreference(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void a(Object obj, j_2 property, Object value) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        // Any Number is accepted and widened or narrowed by longValue(); a null value throws.
        long value2 = ((Number) value).longValue();
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once and writes to disk asynchronously.
        editor.putLong(property.getName(), value2).apply();
    }

    @Override
    public Object b(Object obj, j_2 property) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        return thisRef.prefs.getLong(property.getName(), this.defaultValue);
    }
}
