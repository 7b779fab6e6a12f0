/*
 * Error reporter configured from the "sumologic" settings object during the base constructor.
 * logMessage and logException proceed only when settings have loaded, errors are enabled and a
 * fresh sampling draw succeeds. logException then drops exceptions whose stack hash is in
 * disabledExceptions; otherwise it builds error parameters through the overridable
 * buildErrorParams and sends them asynchronously. Failures while building or sending are caught.
 * Only an instance built with isMainInstance true is stored in the static field.
 */
package remotelog;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.melsadex.logger.ConsoleLog;

public class SumologicRemoteLog extends BaseRemoteLog {
    public static SumologicRemoteLog instance;

    // Created lazily: parseSettings runs from the super constructor, before field initializers
    public List<String> disabledExceptions;

    public SumologicRemoteLog(Context context, String settings, ParamsProvider paramsProvider, boolean isMainInstance) {
        super(context, settings, paramsProvider);
        // Keeps a list already filled by parseSettings; otherwise it creates an empty one so
        // logException can iterate it.
        if (disabledExceptions == null) {
            disabledExceptions = new ArrayList<>();
        }
        if (isMainInstance) {
            instance = this;
        }
    }

    @Override
    public void parseSettings(String settings) {
        if (TextUtils.isEmpty(settings)) {
            return;
        }

        try {
            JSONObject jsonSettings = new JSONObject(settings);
            JSONObject sumologicSettings = jsonSettings.getJSONObject("sumologic");

            // These three keys are required; a missing one throws after the earlier fields were
            // already assigned, so with no "errors" the rate and endpoint stay set but
            // settingsLoaded is false.
            samplingRate = sumologicSettings.getDouble("amount");
            endpoint = sumologicSettings.getString("collector");
            errorsEnabled = sumologicSettings.getBoolean("errors");

            if (sumologicSettings.has("disabledExceptionAndroid")) {
                if (disabledExceptions == null) {
                    disabledExceptions = new ArrayList<>();
                }
                // Entries are compared as text against the decimal stack hash computed in
                // logException.
                JSONArray disabledExceptionRaw = sumologicSettings.getJSONArray("disabledExceptionAndroid");
                for (int index = 0; index < disabledExceptionRaw.length(); index++) {
                    disabledExceptions.add(disabledExceptionRaw.getString(index));
                }
            }

            // Runs after "amount" so a listed package overrides it; packageName was set by the
            // base constructor, and with a rate of 1 every draw, always below 1, samples.
            if (sumologicSettings.has("apps")) {
                JSONArray appListRaw = sumologicSettings.getJSONArray("apps");
                if (packageName != null) {
                    int totalItems = appListRaw.length();
                    for (int i = 0; i < totalItems; i++) {
                        String crtApp = appListRaw.getString(i);
                        if (packageName.equals(crtApp)) {
                            // If current app is listed, consider it sampled
                            samplingRate = 1;
                            break;
                        }
                    }
                }
            }

            settingsLoaded = true;
        } catch (Exception e) {
            settingsLoaded = false;
            ConsoleLog.g("RemoteLog", "Could not parse sumologic settings: " + e);
        }
    }

    public void logMessage(String message, String messageException) {
        // shouldSample draws anew on each call rather than reading the sampled field, so a rate of
        // 0.1 forwards about one message in ten; the draw happens only once the first two checks
        // pass.
        if (settingsLoaded && errorsEnabled && shouldSample()) {
            Map<String, String> errorParams = paramsProvider.toParams();
            errorParams.put("event", "error");
            errorParams.put("mess", message);
            if (messageException != null) {
                errorParams.put("messe", messageException);
            }

            try {
                send(errorParams);
            } catch (Throwable e) {
                // Errors while sending are ignored
            }
        }
    }

    public void logException(Throwable ex, boolean enableDebug) {
        if (!settingsLoaded || !errorsEnabled || !shouldSample()) {
            return;
        }

        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        // The fingerprint is the message followed by every frame's text, so identical frames with
        // different messages hash differently; a null message contributes "null".
        String stackTrace = ex.getMessage();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stackTrace += stackTraceElement.toString();
        }
        // String.hashCode in decimal can be negative, such as "-123"; this exact text must be
        // listed in disabledExceptionAndroid to suppress the exception.
        String stackHashCode = String.valueOf(stackTrace.hashCode());
        for (String exceptionHash : disabledExceptions) {
            if (stackHashCode.equals(exceptionHash)) {
                return;
            }
        }

        if (enableDebug) {
            ConsoleLog.b("RemoteLog", "Send exception " + stackHashCode);
        }

        try {
            Map<String, String> errorParams = buildErrorParams(paramsProvider, ex);

            send(errorParams);
        } catch (Throwable e) {
            if (enableDebug) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> buildErrorParams(ParamsProvider paramsProvider, Throwable ex) {
        Map<String, String> paramsMap = paramsProvider.toParams();
        paramsMap.put("event", "error");

        StackTraceElement[] stackTraceElements = ex.getStackTrace();

        // mess combines the simple class name and the message, such as "IllegalStateException
        // boom"; class and li come from the top frame.
        paramsMap.put("mess", ex.getClass().getSimpleName() + " " + ex.getMessage());
        paramsMap.put("class", stackTraceElements[0].getClassName());
        paramsMap.put("li", String.valueOf(stackTraceElements[0].getLineNumber()));

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        paramsMap.put("ex", sw.toString());
        return paramsMap;
    }
}
