/*
 * Turns device and app fields into short-keyed request parameters, returning a fresh mutable
 * HashMap on each call so callers can add their own entries.
 */
package remotelog;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoParams implements ParamsProvider {
    public String pid;
    public String appName;
    public int osVersion;
    public int platformCode;
    public String deviceModel;
    public String adapter;
    public String sdkVersion;
    public String manufacturer;
    public String manufacturerType;
    public String appVersion;

    @Override
    public Map<String, String> toParams() {
        Map<String, String> paramsMap = new HashMap<>();
        // "os" is always present; string fields are added only when TextUtils.isEmpty is false, so
        // null or "" values leave their key out.
        paramsMap.put("os", "and");
        if (!TextUtils.isEmpty(pid)) {
            paramsMap.put("pid", pid);
        }

        if (!TextUtils.isEmpty(manufacturer)) {
            paramsMap.put("mf", manufacturer);
        }

        if (!TextUtils.isEmpty(manufacturerType)) {
            paramsMap.put("mft", manufacturerType);
        }

        if (!TextUtils.isEmpty(appName)) {
            paramsMap.put("app", appName);
        }

        // osVersion is always sent as decimal text, even when it is still 0.
        paramsMap.put("osv", String.valueOf(osVersion));

        if (!TextUtils.isEmpty(deviceModel)) {
            paramsMap.put("dm", deviceModel);
        }

        if (!TextUtils.isEmpty(adapter)) {
            paramsMap.put("adp", adapter);
        }

        if (!TextUtils.isEmpty(sdkVersion)) {
            paramsMap.put("sdk", sdkVersion);
        }

        if (!TextUtils.isEmpty(appVersion)) {
            paramsMap.put("appv", appVersion);
        }

        return paramsMap;
    }
}
