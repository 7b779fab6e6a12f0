/*
 * Sends Lotame behavior data only after a country lookup enables it. checkUserRegion fetches the
 * user's country on a background coroutine. When the country is outside the EuropeCountries list,
 * it creates the CrowdControl client, sets lotameEnabled and records an app-open behavior. Every
 * track method queues strings through addBehavior and then calls flushBehaviors to send that
 * queue. Until the lookup succeeds both calls do nothing, so behaviors tracked earlier are dropped
 * rather than held.
 */
package com.tormevia.nmg.utils

import android.content.Context
import android.util.Log
import app.misc.EuropeCountries
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lotame.android.AtomParameter
import com.lotame.android.CrowdControl
import com.tormevia.nmg.NmgApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale
import java.util.concurrent.TimeUnit

class LotameHelper(var context: Context) {

    companion object {
        /**
         * Built when the companion is first touched, so NmgApplication.instance must already be
         * set by then; every getInstance call returns this one object.
         */
        private val instance: LotameHelper = LotameHelper(NmgApplication.instance)
        fun getInstance(): LotameHelper {
            return instance
        }
    }
    val TAG = "LotameHelper"

    val clientId = 15614
    val appName = "SundayKiss_NewsApp"
    val platform = "Android"
    val parameterType = "int"

    private var httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

    private var crowdControl: CrowdControl? = null
    private var lotameEnabled = false

    /**
     * Puts appName and platform before the segments and joins them with " : ", so arrayOf("App
     * Category", "News") becomes "SundayKiss_NewsApp : Android : App Category : News". A type of
     * "p" adds the atom as a placement-opportunity parameter; any other type, including the
     * default "int", uses the plain two-argument form.
     */
    fun addBehavior( segments: Array<String>, type: String = parameterType) {
        val segmentList = mutableListOf(appName, platform)
        segmentList.addAll(segments)
        val joined = segmentList.joinToString(separator=" : ")

        // only record behaviors once lotame is enabled
        if (lotameEnabled) {
            crowdControl?.takeIf {
                it.isInitialized()
            }?.run {
                    if (type == "p") {
                        add(AtomParameter(
                                type,
                                joined,
                                AtomParameter.Type.PLACEMENT_OPPS
                        ))
                    } else add(AtomParameter(type, joined))
            }
            Log.d(TAG, "Lotame add behavior: [$joined]")
        }
    }


    fun checkUserRegion() {
        // Runs on the coroutine's thread; a missing or non-string "country" does nothing, and a
        // country in the list also leaves Lotame off.
        val success: (HashMap<String, Any>) -> Unit = {
            (it["country"] as? String)?.run {
                val region = this
                // The code is uppercased before the lookup, so "fr" is checked as "FR".
                val userInEU = EuropeCountries.countries.contains(region.uppercase(Locale.getDefault()))
                Log.d(TAG, "User region: $region, is in Europe: $userInEU")
                if (!userInEU) {
                    crowdControl = CrowdControl(context, clientId, CrowdControl.Protocol.HTTPS)
                    lotameEnabled = true
                    addBehavior(arrayOf("App Open"))
                    flushBehaviors()
                }
            }
        }
        val error: (Exception) -> Unit = {
            // do nothing
        }
        val request = Request.Builder()
                .url("https://www.tormevia.com/country-detection.php")
                .build()
        GlobalScope.launch {
            try {
                val response = httpClient.newCall(request).execute()
                // An absent body parses as an empty map, which has no country and so leaves Lotame
                // disabled.
                val bodyString = response.body()?.string() ?: "{}"
                val type = object : TypeToken<HashMap<String, Any>>() { }.type
                val json: HashMap<String, Any> = Gson().fromJson(bodyString, type)
                success(json)
            } catch (e: Exception) {
                error(e)
            }
        }

    }


    fun flushBehaviors() {
        if (!lotameEnabled) {
            return
        }
        // The SDK sends the queued behaviors as one batch and clears them, so they are not sent
        // twice.
        crowdControl?.takeIf {
            it.isInitialized()
        }?.let {
            // Locks on the client object so flushes started from different threads call bcpAsync
            // one at a time.
            synchronized(it) {
                it.bcpAsync()
            }
        }
    }


    fun trackAppCategory(category: String) {
        addBehavior(arrayOf("App Category", category))
        flushBehaviors()
    }

    /**
     * Queues one behavior per category and then flushes once; an empty list still triggers the
     * flush.
     */
    fun trackBookmarkCategories(BU: String, categories: List<String>) {
        for (category in categories) {
            addBehavior(arrayOf(BU, "Article Bookmark", "Article Category", category))
        }
        flushBehaviors()
    }

    fun trackShareCategories(BU: String, categories: List<String>) {
        for (category in categories) {
            addBehavior(arrayOf(BU, "Article Share", "Article Category", category))
        }
        flushBehaviors()
    }
}
