/*
 * Loads the commander script text off the main thread and hands it to the callback. In the
 * background, a stored copy counts as current only when the "_lastModified" preference is nonzero
 * and "melsadex-commander.min.js" exists in the commander directory. Otherwise the bundled
 * "melsadex-commander.min.js.bin" asset is opened and passed to c.l, whose boolean result decides
 * whether the read step runs. The file is then read through an okio Source into a string, which
 * onPostExecute delivers on the main thread to the callback cast to Commander.
 */
package tv.melsadex.sdk.android.engine.web.commander.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import m.a.v1.c;

import okhttp3.internal.io.FileSystem;
import okio.Source;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.web.commander.webview.Commander;

public class GetCommanderTask extends AsyncTask<WeakReference<Context>, Void, String> {
    public final CommanderCallback callback;

    public interface CommanderCallback {
    }

    public GetCommanderTask(CommanderCallback callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(WeakReference<Context>... contextHolder) {
        String result = null;
        // The context is held weakly, so if it has already been collected the task does no work
        // and returns null.
        Context context = contextHolder[0].get();
        if (context != null) {
            // A preference value of 0, which is also the default when the key is absent, marks the
            // copy as missing even if the file exists.
            boolean isCurrentVersionAvailable = (context.getSharedPreferences(CommanderStorage.PREFERENCES_NAME, 0).getLong("_lastModified", 0L) != 0L) && new File(CommanderStorage.getCommanderDirectory(context) + File.separator + "melsadex-commander.min.js").exists();
            if (!isCurrentVersionAvailable) { // Then extract file from assets
                InputStream input = null;

                try {
                    input = context.getAssets().open("melsadex-commander.min.js.bin");
                    // If opening the asset or c.l throws, the flag stays false, the read step is
                    // skipped and the result is null.
                    isCurrentVersionAvailable = c.l(input, CommanderStorage.getCommanderDirectory(context), "melsadex-commander.min.js", c.c(context, "omsdk-v1.js"));
                } catch (Throwable t) {
                    ConsoleLog.error("CommanderStorage", t.toString(), null);
                } finally {
                    // Closed in finally so the asset stream is released whether extraction
                    // succeeded or not.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            ConsoleLog.error("CommanderStorage", e.toString(), null);
                        }
                    }
                }
            }


            if (isCurrentVersionAvailable) {
                File commanderFile = new File(CommanderStorage.getCommanderDirectory(context) + File.separator + "melsadex-commander.min.js");
                Source source = null;
                try {
                    source = FileSystem.SYSTEM.source(commanderFile);
                    // Any failure while reading leaves result null, and that null is still passed
                    // to the callback.
                    result = c.f(source);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(String s) {
        ((Commander) callback).onCommanderLoaded(s);
    }
}
