/*
 * Shared base for remote loggers: the constructor wires a network client, hands the settings
 * string to the subclass's parseSettings, then draws a one-time sampling decision. send posts a
 * parameter map to the parsed endpoint asynchronously, and buildParams assembles such maps.
 */
package remotelog;

import android.content.Context;

import java.util.Map;
import java.util.Random;

import networkfactory.NetworkFactory;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkClient;
import tv.melsadex.network.NetworkRequest;

public abstract class BaseRemoteLog {
    public double samplingRate;
    public boolean settingsLoaded = false;
    public boolean sampled;
    public String endpoint = "";
    public boolean errorsEnabled = false;
    public NetworkClient networkClient;
    public NetworkFactory networkFactory;
    public ParamsProvider paramsProvider;
    public String packageName;

    public BaseRemoteLog(Context context, String settings, ParamsProvider paramsProvider) {
        // packageName is set before parseSettings so subclasses can read it there; subclass field
        // initializers have not run yet at that point.
        if (context != null) {
            packageName = context.getPackageName();
        }
        this.paramsProvider = paramsProvider;
        this.networkFactory = new NetworkFactory();
        networkClient = networkFactory.createClient();
        if (settings != null) {
            parseSettings(settings);
        }
        // Runs after parsing so the draw uses the loaded rate; nextDouble is in [0,1), so a rate
        // of 1 always samples, and 0.25 samples a draw of 0.2 but not 0.3.
        sampled = shouldSample();
    }

    public abstract void parseSettings(String settings);

    public void send(Map<String, String> parameters) {
        final NetworkRequest.Builder builder = networkFactory.createRequestBuilder();
        if (builder == null) {
            return;
        }

        final NetworkRequest request = builder
                .url(endpoint)
                .post(parameters).build();

        final NetworkCall networkCall = networkClient.newCall(request);
        networkCall.enqueue(new SendCallback());
    }

    public Map<String, String> buildParams(String params, ParamsProvider paramsProvider, Object... values) {
        Map<String, String> paramsMap = paramsProvider.toParams();
        paramsMap.put("event", params);

        // values are read as key/value pairs
        String key = null;
        // Values alternate key then value, with nulls becoming "": ("a", 5, "b", null) adds a="5"
        // and b=""; a trailing unpaired key is dropped.
        for (Object o : values) {
            if (o == null) {
                o = "";
            }
            if (key == null) {
                key = String.valueOf(o);
            } else {
                paramsMap.put(key, String.valueOf(o));
                key = null;
            }
        }

        return paramsMap;
    }

    public boolean shouldSample() {
        Random random = new Random();
        return random.nextDouble() <= samplingRate;
    }
}
