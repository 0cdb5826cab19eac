package us.obvetra.app.core.utils;

import android.util.Log;

import timber.log.Timber;

/**
 * The release build's tree: drops VERBOSE, DEBUG and INFO, and writes WARN and above to Log.
 */
public class ReleaseTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    /**
     * The message already holds the throwable's stack trace, when there is one.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }
}
