/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily created
 * singleton. Every getter returns the stored value or a fixed default. Writes use apply, so they
 * show up in memory at once and reach disk later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The app's settings. context is the application context of the last getInstance call.
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "VideoPlayerPrefs";
    public static Context context;
    public static PrefsUtils instance;

    /**
     * A null ctx keeps the context stored earlier, so the first call must pass a non-null one:
     * prefs() reads the static context and has no other.
     */
    public static PrefsUtils getInstance(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
        if (instance == null) {
            instance = new PrefsUtils();
        }
        return instance;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Repeat-one, written by the player's repeat button under "start".
     */
    public boolean isRepeatEnabled() {
        return prefs().getBoolean("start", false);
    }

    public int getLastVolume() {
        return prefs().getInt("LAST_VOLUME", 0);
    }

    public float getPlaybackSpeed() {
        return prefs().getFloat("PLAYBACK_SPEED", 1.0f);
    }

    public void setPlaybackSpeed(float speed) {
        prefs().edit().putFloat("PLAYBACK_SPEED", speed).apply();
    }

    /**
     * With nothing stored, the list sorts newest modified first, since this default combines with
     * getOrderBy's DESC.
     */
    public String getSortBy() {
        return prefs().getString("SORT_BY", MediaStore.Video.Media.DATE_MODIFIED);
    }

    public String getOrderBy() {
        return prefs().getString("ORDER_BY", "DESC");
    }
}
