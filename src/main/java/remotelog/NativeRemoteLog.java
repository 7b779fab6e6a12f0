/*
 * Variant error logger that reads its endpoint and sampling rate from a "native" section and
 * labels the exception summary "info" instead of "mess". It passes false to the parent so it does
 * not replace the parent's static instance, and because parseSettings is overridden, the
 * disabled-exception list is never filled from settings.
 */
package remotelog;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONObject;

import tv.melsadex.logger.ConsoleLog;

public class NativeRemoteLog extends SumologicRemoteLog {
    public NativeRemoteLog(Context context, String settings, ParamsProvider paramsProvider) {
        super(context, settings, paramsProvider, false);
    }

    @Override
    public void parseSettings(String settings) {
        if (TextUtils.isEmpty(settings)) {
            return;
        }

        // Any non-empty settings enable errors, even when the parse below then fails and
        // settingsLoaded ends up false.
        errorsEnabled = true;

        try {
            JSONObject jsonSettings = new JSONObject(settings);
            jsonSettings = jsonSettings.getJSONObject("native");

            // Without a collector object, this still reports loaded, with endpoint "" and
            // samplingRate unchanged.
            if (jsonSettings.has("collector")) {
                JSONObject sumologicSettings = jsonSettings.getJSONObject("collector");

                if (sumologicSettings.has("endpoint")) {
                    endpoint = sumologicSettings.getString("endpoint");
                }
                if (sumologicSettings.has("sampling")) {
                    samplingRate = sumologicSettings.getDouble("sampling");
                }
            }

            settingsLoaded = true;
        } catch (Exception e) {
            settingsLoaded = false;
            ConsoleLog.g("NativeRemoteLog", "Could not parse sumologic settings: " + e);
        }
    }

    @Override
    public Map<String, String> buildErrorParams(ParamsProvider paramsProvider, Throwable ex) {
        Map<String, String> paramsMap = paramsProvider.toParams();
        paramsMap.put("event", "error");

        StackTraceElement[] stackTraceElements = ex.getStackTrace();

        paramsMap.put("info", ex.getClass().getSimpleName() + " " + ex.getMessage());
        // Element 0 needs a non-empty stack trace; otherwise the throw is absorbed by
        // logException's catch and nothing is sent.
        paramsMap.put("class", stackTraceElements[0].getClassName());
        paramsMap.put("li", String.valueOf(stackTraceElements[0].getLineNumber()));

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        paramsMap.put("ex", sw.toString());
        return paramsMap;
    }
}
