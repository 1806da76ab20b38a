/*
 * Captures a throwable and the moment it happened. The constructor fills a JSON metadata object
 * with the exception's class name, its message and an empty array for log lines.
 */
package crittercism.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash: the throwable, when it happened, the app's state and its metadata (the exception and
 * the log lines collected with it).
 */
final class CrashReport {
    final Throwable throwable;
    final long timestamp;
    String state;
    final JSONObject metadata = new JSONObject();

    CrashReport(Throwable throwable, long timestamp) {
        this.throwable = throwable;
        this.timestamp = timestamp;
        try {
            metadata.put("exception", throwable.getClass().getName());
            // String.valueOf turns a null message into the text null, so a throwable without a
            // message still gets a string entry.
            metadata.put("message", String.valueOf(throwable.getMessage()));
            metadata.put("logcat", new JSONArray());
        } catch (JSONException ignored) {
        }
    }
}
