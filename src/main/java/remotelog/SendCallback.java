/*
 * Completion handler for send: failures are only logged to the console, and successful responses
 * just have their body closed.
 */
package remotelog;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.network.NetworkCall;
import tv.melsadex.network.NetworkCallback;
import tv.melsadex.network.NetworkResponse;

public class SendCallback implements NetworkCallback {

    @Override
    public void onFailure(NetworkCall networkCall,  Exception e) {
        ConsoleLog.b("BaseRemoteLog",  "Fail sending sumologic request: " +  e);
    }

    @Override
    public void onResponse(NetworkCall networkCall, NetworkResponse networkResponse) {
        networkResponse.body().close();
    }
}
