package app.misc;

import android.content.SharedPreferences;

import l.v.j_2;

/**
 * Stores a String in AppPrefs.prefs keyed by the property's name, so renaming the property reads a
 * different key and falls back to defaultValue.
 */
public final class StringPreference implements l.s.a<AppPrefs, String> {

    public final String defaultValue;

    public StringPreference(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void a(Object obj, j_2 property, Object value) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        String value2 = (String)value;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // Writing null removes the key, so the next read returns defaultValue.
        editor.putString(property.getName(), value2).apply();
    }

    @Override
    public Object b(Object obj, j_2 property) {
        AppPrefs thisRef = (app.misc.AppPrefs) obj;
        l.r.b.o_2.e(thisRef, "thisRef");
        l.r.b.o_2.e(property, "property");
        // defaultValue may itself be null, so callers can receive null here.
        return thisRef.prefs.getString(property.getName(), this.defaultValue);
    }
}
