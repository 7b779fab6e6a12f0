/*
 * Backs a String property of AppPrefs with that object's SharedPreferences and stores the value
 * under the property's name. A read returns the stored string, or the default given at
 * construction when the key is absent. A write goes through an editor and apply().
 */
package app.misc;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StringPreference implements ReadWriteProperty<AppPrefs, String> {

    public final String defaultValue;

    public StringPreference(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void setValue(AppPrefs thisRef, KProperty<?> property, String value) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // No unboxing happens here, so null is accepted. SharedPreferences treats putString with
        // null as removing the key, so the next read returns the default.
        editor.putString(property.getName(), value).apply();
    }

    @Override
    public String getValue(AppPrefs thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        return thisRef.prefs.getString(property.getName(), this.defaultValue);
    }
}
