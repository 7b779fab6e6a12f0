package app.misc;

import android.content.SharedPreferences;

import l.v.j_2;

/**
 * Stores an Int in AppPrefs.prefs keyed by the property's name, so renaming the property reads a
 * different key and falls back to defaultValue.
 */
public final class IntPreference implements l.s.a<AppPrefs, Integer> {

    public final int defaultValue;

    public IntPreference(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void a(Object obj, j_2 property, Object value) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        // Any Number is accepted; a Long or Double is narrowed by intValue() without an error.
        int value2 = ((Number) value).intValue();
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once and writes to disk asynchronously.
        editor.putInt(property.getName(), value2).apply();
    }

    @Override
    public Object b(Object obj, j_2 property) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        return thisRef.prefs.getInt(property.getName(), this.defaultValue);
    }
}
