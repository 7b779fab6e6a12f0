package app.misc;

import android.content.SharedPreferences;

import l.v.j_2;

/**
 * Stores a Boolean in AppPrefs.prefs keyed by the property's name, so renaming the property reads
 * a different key and falls back to defaultValue.
 */
public final class BooleanPreference implements l.s.a<AppPrefs, Boolean> {

    public final boolean defaultValue;

    public BooleanPreference(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void a(Object obj, j_2 property, Object value) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        // Unboxing cast: a null value throws NullPointerException before anything is written.
        boolean value2 = (Boolean)value;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once and writes to disk asynchronously.
        editor.putBoolean(property.getName(), value2).apply();
    }

    @Override
    public Object b(Object obj, j_2 property) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        return thisRef.prefs.getBoolean(property.getName(), this.defaultValue);
    }
}
