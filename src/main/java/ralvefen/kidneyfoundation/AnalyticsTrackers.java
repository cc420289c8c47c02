/*
 * Stand-in for the analytics service, which the code does not name and which is not rebuilt
 * here: trackEvent writes each event to the log.
 */
package ralvefen.kidneyfoundation;

import android.content.Context;
import android.util.Log;

public class AnalyticsTrackers {
    private static final String TAG = "AnalyticsTrackers";
    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers();
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            instance = new AnalyticsTrackers();
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + "/" + action + "/" + label);
    }
}
