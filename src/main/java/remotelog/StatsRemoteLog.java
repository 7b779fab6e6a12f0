/*
 * Stats logger that takes its endpoint and sampling rate from the settings' "sumologic" object;
 * each construction makes the static instance point to the newest one.
 */
package remotelog;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import tv.melsadex.logger.ConsoleLog;

public class StatsRemoteLog extends BaseRemoteLog {
    public static StatsRemoteLog instance;

    public StatsRemoteLog(Context context, String settings, ParamsProvider paramsProvider) {
        super(context, settings, paramsProvider);
        instance = this;
    }

    @Override
    public void parseSettings(String settings) {
        if (TextUtils.isEmpty(settings)) {
            return;
        }

        try {
            JSONObject jsonSettings = new JSONObject(settings);
            JSONObject sumologicSettings = jsonSettings.getJSONObject("sumologic");

            // statsSampling is optional; without it, samplingRate keeps its default of 0.0.
            if (sumologicSettings.has("statsSampling")) {
                samplingRate = sumologicSettings.getDouble("statsSampling");
            }
            // collector is required: a missing key throws, leaving settingsLoaded false.
            endpoint = sumologicSettings.getString("collector");

            settingsLoaded = true;
        } catch (Exception e) {
            settingsLoaded = false;
            ConsoleLog.g("StatsRemoteLog", "Could not parse sumologic settings: " + e);
        }
    }
}
