/*
 * Backs a Long property of AppPrefs with that object's SharedPreferences and stores the value
 * under the property's name. A read returns the stored long, or the default given at construction
 * when the key is absent. A write goes through an editor and apply().
 */
package app.misc;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class LongPreference implements ReadWriteProperty<AppPrefs, Long> {

    public final long defaultValue;

    public LongPreference(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void setValue(AppPrefs thisRef, KProperty<?> property, Long value) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once and writes to disk asynchronously.
        // Unboxing: a null value throws NullPointerException before anything is written.
        editor.putLong(property.getName(), value).apply();
    }

    @Override
    public Long getValue(AppPrefs thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // If a value of another type is stored under that name, for example an int, getLong throws
        // ClassCastException instead of returning the default.
        return thisRef.prefs.getLong(property.getName(), this.defaultValue);
    }
}
