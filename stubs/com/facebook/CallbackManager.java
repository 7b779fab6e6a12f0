// Stand-in for the Facebook SDK (not served here): routes activity results to the callbacks registered on it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when a callback registered for requestCode took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
