/*
 * Static helpers that keep app state in two preference stores and copy marquee settings between a
 * MarqueeSurfaceView, a Bundle and MarqueeSettings. The trial window and the theme id live in an
 * encrypted store that getSecurePreferences reopens on every call and returns as null when it
 * can't be opened. The last record, the first-launch flag and the action counter live in the plain
 * "settings" file. activateVipTrial writes a start and end time that isVip and checkVipStatus
 * later compare with the clock, and checkVipStatus also writes, clearing the end time once the
 * window no longer holds.
 */
package app.marquee.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.evlanor.tool.runningtext.R;
import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

public abstract class AppSettings {

    /**
     * Returns false when the encrypted store can't be opened; otherwise it defers to
     * checkVipStatus, which may also write to the store.
     */
    public static boolean isVip(Context context) {
        @Nullable SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) {
            return false;
        }
        return checkVipStatus(prefs);
    }

    // VIP相关key
    private static final String KEY_IS_VIP = "secure_key_is_vip";
    /**
     * Both window keys are built from KEY_IS_VIP, which gives "secure_key_is_vip.vipstart" and
     * "secure_key_is_vip.vipend"; KEY_IS_VIP itself serves only as this prefix.
     */
    private static final String KEY_IS_VIP_START = KEY_IS_VIP + ".vipstart";
    /**
     * Public so SettingsFragment can read the end time for its account summary.
     */
    public static final String KEY_IS_VIP_END = KEY_IS_VIP + ".vipend";

    public static boolean checkVipStatus(SharedPreferences prefs) {
        if (prefs == null) {
            return false;
        }
        // The defaults make a missing window fail the test below: no clock value exceeds
        // Long.MAX_VALUE as a start, and none falls below Long.MIN_VALUE as an end.
        long vipStart = prefs.getLong(KEY_IS_VIP_START, Long.MAX_VALUE);
        long vipEnd = prefs.getLong(KEY_IS_VIP_END, Long.MIN_VALUE);
        long now = System.currentTimeMillis();
        // Both bounds are strict. With start 1000 and end 5000, now 3000 passes, while now 1000 or
        // now 5000 fails.
        if (vipStart < now && now < vipEnd) {
            return true;
        } else {
            // Outside the window the end is reset to Long.MIN_VALUE, so later reads, including
            // SettingsFragment's, see no end time. The check skips the write when the end already
            // holds that value, so repeated calls don't write each time. A start still in the
            // future with a valid end also lands here and clears the end.
            if (vipEnd != Long.MIN_VALUE) {
                prefs.edit().putLong(KEY_IS_VIP_END, Long.MIN_VALUE).apply();
            }
            return false;
        }
    }

    private static final String KEY_THEME_ID = "secure_key_theme_id";

    /**
     * Does nothing when the encrypted store is unavailable.
     */
    public static void setThemeId(Context context, int id) {
        @Nullable SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt(KEY_THEME_ID, id).apply();
    }

    /**
     * Returns 0 both when nothing was saved and when the store can't be opened.
     */
    public static int getThemeId(Context context) {
        @Nullable SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(KEY_THEME_ID, 0);
    }

    private static final String KEY_LAST_RECORD = "last_record";

    /**
     * Stores the pipe-separated text from MarqueeSettings.toString in the plain "settings" file
     * and skips the write when that text is empty.
     */
    public static void saveLastRecord(Context context, MarqueeSettings settings) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String lastRecord = settings.toString();
        if (TextUtils.isEmpty(lastRecord)) {
            return;
        }
        prefs.edit().putString(KEY_LAST_RECORD, lastRecord).apply();
    }

    /**
     * Returns null when nothing was saved; otherwise returns what MarqueeSettings.parse gives,
     * which is null for text with fewer than nine fields.
     */
    public static MarqueeSettings loadLastRecord(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String lastRecord = prefs.getString(KEY_LAST_RECORD, "");
        if (TextUtils.isEmpty(lastRecord)) {
            return null;
        }
        return MarqueeSettings.parse(lastRecord);
    }

    private static final String KEY_IS_FIRST_LAUNCH = "first_launch";

    /**
     * A one-shot flag: the first call reads the default true, stores false and returns true, and
     * every later call returns false. apply updates the in-memory preferences at once, so a second
     * call straight after already sees false.
     */
    public static boolean consumeFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean firstLaunch = prefs.getBoolean(KEY_IS_FIRST_LAUNCH, true);
        if (!firstLaunch) {
            return false;
        }
        prefs.edit().putBoolean(KEY_IS_FIRST_LAUNCH, false).apply();
        return true;
    }

    /**
     * Builds the master key and opens the "secure_settings" encrypted file on each call. Any
     * exception during key creation or opening is caught and returned as null, and every caller in
     * this class checks for null.
     */
    public static SharedPreferences getSecurePreferences(Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(context,
                    "secure_settings",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a snapshot of the view's current state. The timestamp is the time of the copy, not a
     * value read from the view.
     */
    public static MarqueeSettings getMarqueeSettingsFromView(MarqueeSurfaceView marqueeSurfaceView) {
        MarqueeSettings marqueeSettings = new MarqueeSettings();
        marqueeSettings.message = marqueeSurfaceView.getMessage();
        marqueeSettings.foregroundColor = marqueeSurfaceView.getForegroundColor();
        marqueeSettings.backgroundColor = marqueeSurfaceView.getBackgroundColor();
        marqueeSettings.maskStyle = marqueeSurfaceView.getMaskStyle();
        marqueeSettings.blink = marqueeSurfaceView.getBlink();
        marqueeSettings.direction = marqueeSurfaceView.getDirection();
        marqueeSettings.speed = marqueeSurfaceView.getSpeed();
        marqueeSettings.messageSize = marqueeSurfaceView.getMessageSize();
        marqueeSettings.timestamp = System.currentTimeMillis();
        marqueeSettings.italic = marqueeSurfaceView.getItalic();
        marqueeSettings.bold = marqueeSurfaceView.getBold();
        marqueeSettings.shadowEnabled = marqueeSurfaceView.getShadowEnabled();
        marqueeSettings.shadowColor = marqueeSurfaceView.getShadowColor();
        marqueeSettings.shadowFactor = marqueeSurfaceView.getShadowFactor();
        marqueeSettings.borderStyle = marqueeSurfaceView.getBorderStyle();
        return marqueeSettings;
    }

    /**
     * Missing keys fall back to the same defaults createFavorite uses: speed 5, size 128,
     * direction 1, grey text on black, and a white shadow with factor 5. The border style falls
     * back to an empty string, and the timestamp is not set.
     */
    public static MarqueeSettings getMarqueeSettingsFromBundle(Bundle bundle) {
        MarqueeSettings settings = new MarqueeSettings();
        settings.message = bundle.getString("message", "");
        settings.speed = bundle.getInt("speed", 5);
        settings.messageSize = bundle.getFloat("text_size", 128.0F);
        settings.direction = bundle.getInt("direction", 1);
        settings.blink = bundle.getBoolean("blink", false);
        settings.maskStyle = bundle.getInt("mask_style", 0);
        settings.backgroundColor = bundle.getInt("background_color", 0xff000000);
        settings.foregroundColor = bundle.getInt("foreground_color", 0xffaaaaaa);
        settings.italic = bundle.getBoolean("italic", false);
        settings.bold = bundle.getBoolean("bold", false);
        settings.shadowEnabled = bundle.getBoolean("shadow_enabled", false);
        settings.shadowColor = bundle.getInt("shadow_color", 0xffffffff);
        settings.shadowFactor = bundle.getInt("shadow_factor", 5);
        settings.borderStyle = bundle.getString("border_style", "");
        return settings;
    }

    /**
     * The reverse of getMarqueeSettingsFromView: pushes every field except timestamp into the
     * view.
     */
    public static void applyMarqueeSettings(MarqueeSurfaceView marqueeSurfaceView, MarqueeSettings marqueeSettings) {
        marqueeSurfaceView.setMessage(marqueeSettings.message);
        marqueeSurfaceView.setDirection(marqueeSettings.direction);
        marqueeSurfaceView.setBlink(marqueeSettings.blink);
        marqueeSurfaceView.setMaskStyle(marqueeSettings.maskStyle);
        marqueeSurfaceView.setSpeed(marqueeSettings.speed);
        marqueeSurfaceView.setMessageSize(marqueeSettings.messageSize);
        marqueeSurfaceView.setForegroundColor(marqueeSettings.foregroundColor);
        marqueeSurfaceView.setBackgroundColor(marqueeSettings.backgroundColor);
        marqueeSurfaceView.setItalic(marqueeSettings.italic);
        marqueeSurfaceView.setBold(marqueeSettings.bold);
        marqueeSurfaceView.setShadowEnabled(marqueeSettings.shadowEnabled);
        marqueeSurfaceView.setShadowColor(marqueeSettings.shadowColor);
        marqueeSurfaceView.setShadowFactor(marqueeSettings.shadowFactor);
        marqueeSurfaceView.setBorderStyle(marqueeSettings.borderStyle);
    }

    /**
     * Maps direction codes 0 to 4 to icons; any other value falls back to the icon used for 1.
     */
    public static int getDirectionIcon(int direction) {
        switch (direction) {
            case 0:
                return R.drawable.outline_radio_button_checked_black_36;
            case 1:
                return R.drawable.outline_west_black_36;
            case 2:
                return R.drawable.outline_north_black_36;
            case 3:
                return R.drawable.outline_east_black_36;
            case 4:
                return R.drawable.outline_south_black_36;
        }
        return R.drawable.outline_west_black_36;
    }

    private static final String KEY_ACTION_COUNT = "border_selection_count";

    /**
     * The counter lives in the plain "settings" file under the key border_selection_count and
     * reads 0 until it is set. setActionCount overwrites the stored value, so an increment is a
     * read followed by a write done by the caller.
     */
    public static int getActionCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return prefs.getInt(KEY_ACTION_COUNT, 0);
    }

    public static void setActionCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_ACTION_COUNT, count).apply();
    }

    /**
     * The three ad unit ids are read from string resources.
     */
    public static String getBannerAdUnitId(Context context) {
        return context.getString(R.string.banner_ad_unit_id);
    }

    public static String getRewardAdUnitId(Context context) {
        return context.getString(R.string.reward_ad_unit_id);
    }

    public static String getFullPageAdUnitId(Context context) {
        return context.getString(R.string.full_page_ad_unit_id);
    }

    public static void activateVipTrial(Context context) {
        // The start is six seconds in the past so the strict start < now test in checkVipStatus
        // passes at once. The end is 24 hours ahead, that is 86,400,000 ms.
        long vipStart = System.currentTimeMillis() - 6000;
        long vipEnd = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
        SharedPreferences prefs = getSecurePreferences(context);
        // Both times are computed before the store is opened; if it can't be opened, nothing is
        // written.
        if (prefs == null) {
            return;
        }
        prefs.edit().putLong(KEY_IS_VIP_START, vipStart).apply();
        prefs.edit().putLong(KEY_IS_VIP_END, vipEnd).apply();
    }

}
