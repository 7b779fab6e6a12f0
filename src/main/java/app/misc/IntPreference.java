/*
 * Backs an Integer property of AppPrefs with that object's SharedPreferences and stores the value
 * under the property's name. A read returns the stored int, or the default given at construction
 * when the key is absent. A write goes through an editor and apply().
 */
package app.misc;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class IntPreference implements ReadWriteProperty<AppPrefs, Integer> {

    public final int defaultValue;

    public IntPreference(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void setValue(AppPrefs thisRef, KProperty<?> property, Integer value) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        SharedPreferences prefs = thisRef.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates memory at once and writes to disk asynchronously.
        // Unboxing: a null value throws NullPointerException before anything is written.
        editor.putInt(property.getName(), value).apply();
    }

    @Override
    public Integer getValue(AppPrefs thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // If a value of another type is stored under that name, for example a long, getInt throws
        // ClassCastException instead of returning the default.
        return thisRef.prefs.getInt(property.getName(), this.defaultValue);
    }
}
