/*
 * Wraps one private SharedPreferences file so the app can read and write settings as ordinary
 * Kotlin properties. Each property hands its reads and writes to a ReadWriteProperty delegate. The
 * three nested delegates store their value as JSON text under the property's own name, and they
 * return their default when that text is missing or empty. The helpers at the end take an explicit
 * key instead. Each write they make goes through an editor committed with apply(), so the write
 * happens in the background and no result comes back.
 */
package app.misc

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.tormevia.nmg.model.PushReminder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AppPrefs(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("nmg_share", Context.MODE_PRIVATE)
    var token: String by StringPreference("")
    var firstInstallFlag: Boolean by BooleanPreference(true)
    var categoryJsons: String by StringPreference("")
    var fcmMessageShow: Boolean by BooleanPreference(true)
    var adHomeDataJson: String by StringPreference("")
    var adListDataJson: String by StringPreference("")
    var adArticleDataJson: String by StringPreference("")
    var adSearchDataJson: String by StringPreference("")
    var accessToken: String? by StringPreference("")
    var refreshToken: String? by StringPreference("")
    var expiredIn: Int by IntPreference(0)
    var favorJsons: String by StringPreference("")
    var favorBgInfoJsons: String by StringPreference("")
    var thirdLogin: Boolean by BooleanPreference(false)
    var dynamicLinkFirstOpen: Boolean by BooleanPreference(true)
    var userId: String by StringPreference("0")
    var psuesoUserId: String? by StringPreference("")
    var lastTimeRemindPush: Long by LongPreference(-1L)
    var pushReminder: PushReminder? by PushReminderPref(null)
    /**
     * setValue is the only path that stores this set, so adding to the returned set is not
     * persisted until the whole set is assigned back.
     */
    var readId: HashSet<String> by ReadIdPref(hashSetOf())
    var newConsumeGuide: Boolean? by NewConsumeGuidePref(false)
    var directoryReminder: Boolean by BooleanPreference(false)

    /**
     * The storage key is property.name, so renaming the property leaves the earlier stored set
     * unread.
     */
    class ReadIdPref(
            private val defaultValue: HashSet<String>
    ) : ReadWriteProperty<AppPrefs, HashSet<String>> {
        override fun getValue(thisRef: AppPrefs, property: KProperty<*>): HashSet<String> {
            val readId = thisRef.prefs.getString(property.name, null)
            return if (!TextUtils.isEmpty(readId)) {
                // Gson is given the raw HashSet class, so element types come from the JSON values
                // themselves; for example, text written by setValue as ["a","b"] reads back as a
                // set of those two strings.
                Gson().fromJson<HashSet<String>>(readId, HashSet::class.java)
            } else {
                defaultValue
            }
        }

        override fun setValue(thisRef: AppPrefs, property: KProperty<*>, value: HashSet<String>) {
            if (value == null) {
                thisRef.prefs.edit().putString(property.name, null).apply()
            } else {
                thisRef.prefs.edit().putString(property.name, Gson().toJson(value)).apply()
            }
        }
    }

    class PushReminderPref(
            private val defaultValue: PushReminder?
    ) : ReadWriteProperty<AppPrefs, PushReminder?> {
        /**
         * An empty stored string is treated like a missing key, so both cases return defaultValue.
         */
        override fun getValue(thisRef: AppPrefs, property: KProperty<*>): PushReminder? {
            val pushReminder = thisRef.prefs.getString(property.name, null)
            return if (!TextUtils.isEmpty(pushReminder)) {
                Gson().fromJson(pushReminder, PushReminder::class.java)
            } else {
                defaultValue
            }
        }

        override fun setValue(thisRef: AppPrefs, property: KProperty<*>, value: PushReminder?) {
            if (value == null) {
                thisRef.prefs.edit().putString(property.name, null).apply()
            } else {
                thisRef.prefs.edit().putString(property.name, Gson().toJson(value)).apply()
            }
        }
    }

    class NewConsumeGuidePref(
            private val defaultValue: Boolean?
    ) : ReadWriteProperty<AppPrefs, Boolean?> {
        override fun getValue(thisRef: AppPrefs, property: KProperty<*>): Boolean? {
            val newConsumeGuide = thisRef.prefs.getString(property.name, null)
            return if (!TextUtils.isEmpty(newConsumeGuide)) {
                // javaObjectType requests a boxed java.lang.Boolean, which can hold the nullable
                // result; stored "true" yields true, and no entry yields the default false.
                Gson().fromJson(newConsumeGuide, Boolean::class.javaObjectType)
            } else {
                defaultValue
            }
        }

        override fun setValue(thisRef: AppPrefs, property: KProperty<*>, value: Boolean?) {
            // SharedPreferences treats putString with null like remove(key), so the next getValue
            // falls back to defaultValue.
            if (value == null) {
                thisRef.prefs.edit().putString(property.name, null).apply()
            } else {
                thisRef.prefs.edit().putString(property.name, Gson().toJson(value)).apply()
            }
        }
    }

    /**
     * A missing key reads as an empty string here, unlike the nested delegates, which read it as
     * null.
     */
    fun getString(key: String): String? = prefs.getString(key, "")

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /**
     * Same asynchronous write as putBoolean, under another name.
     */
    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        // The outer apply {} is the Kotlin scope function on the editor, while the inner apply()
        // is the editor's own background commit; both are needed.
        prefs.edit().apply {
            putInt(key, value)
            apply()
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun putString(key: String, value: String) {
        prefs.edit().apply {
            putString(key, value)
            apply()
        }
    }
}
