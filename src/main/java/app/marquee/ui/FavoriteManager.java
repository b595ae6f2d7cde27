/*
 * Keeps an in-memory list of marquee settings, mirrored to the "favorite_settings" file as
 * MarqueeSettings text lines joined by newlines. The constructor loads the list. resetFavorites
 * replaces it with three presets padded to 20 blank-message slots, and setFavorite overwrites one
 * slot; both then rewrite the whole stored list. A blank slot is an entry whose message is empty:
 * getNonEmptyFavorites leaves these out and isEmptySlot detects them.
 */
package app.marquee.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlanor.tool.runningtext.R;

import java.util.ArrayList;

public class FavoriteManager {
    private final SharedPreferences prefs;
    private final ArrayList<MarqueeSettings> favorites;
    /**
     * Used by addDefaultFavorites to read the preset messages from string resources.
     */
    private Context context;

    public FavoriteManager(Context context) {
        this.context = context;
        // prefs must be assigned before the next line, because loadFavorites reads it.
        prefs = context.getSharedPreferences("favorite_settings", Context.MODE_PRIVATE);
        favorites = loadFavorites(context);
    }

    /**
     * Appends three presets that start from createFavorite's defaults and then override colours,
     * speed, size, direction and border style.
     */
    private void addDefaultFavorites(ArrayList<MarqueeSettings> list) {
        MarqueeSettings s;

        s = createFavorite(context.getString(R.string.def_favorite_1));
        s.direction = 0;
        s.foregroundColor = 0xff0d47a1;
        s.backgroundColor = 0xff3e2723;
        s.maskStyle = 1;
        s.bold = true;
        s.blink = true;
        s.shadowEnabled = true;
        s.shadowColor = 0xff8df9bd;
        s.speed = 8;
        s.messageSize = 340;
        s.borderStyle = "border_049";
        list.add(s);

        s = createFavorite(context.getString(R.string.def_favorite_2));
        s.foregroundColor = 0xffb71c1c;
        s.backgroundColor = 0xfff8bbd0;
        s.speed = 2;
        s.bold = true;
        s.messageSize = 340;
        s.direction = 1;
        s.borderStyle = "border_029";
        list.add(s);

        s = createFavorite(context.getString(R.string.def_favorite_3));
        s.foregroundColor = 0xffb71c1c;
        s.backgroundColor = 0xfffff9c4;
        s.maskStyle = 1;
        s.speed = 3;
        s.bold = true;
        s.messageSize = 340;
        s.direction = 1;
        s.borderStyle = "border_027";
        list.add(s);
    }

    private ArrayList<MarqueeSettings> loadFavorites(Context context) {
        ArrayList<MarqueeSettings> favorites = new ArrayList<>();
        String str = prefs.getString("favorite", null);
        // Null means nothing was saved yet, so the list stays empty until resetFavorites writes
        // one.
        if (str == null) {
            return favorites;
        }

        // toString stores newlines inside a message as tabs, so splitting on newline separates
        // whole entries.
        String[] lines = str.split("\n");
        if (lines == null || lines.length <= 0) {
            return favorites;
        }

        MarqueeSettings marqueeSettings;
        for (String line : lines) {
            marqueeSettings = MarqueeSettings.parse(line);
            // Lines that parse rejects are dropped, so every later entry moves up one position
            // compared with the saved text.
            if (marqueeSettings != null) {
                favorites.add(marqueeSettings);
            }
        }
        return favorites;
    }

    private void saveFavorites() {
        String text;
        StringBuilder sb = new StringBuilder(1024);
        for (MarqueeSettings marqueeSettings : favorites) {
            text = marqueeSettings.toString();
            if (text == null) {
                continue;
            }
            // The separator goes only between entries, so the stored text has no trailing newline.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(text);
        }
        prefs.edit().putString("favorite", sb.toString()).apply();
    }

    /**
     * These defaults match the fallbacks in getMarqueeSettingsFromBundle. borderStyle stays null;
     * toString writes it as "null" and parse reads that back as an empty string.
     */
    public MarqueeSettings createFavorite(String message) {
        MarqueeSettings marqueeSettings = new MarqueeSettings();
        marqueeSettings.message = message;
        marqueeSettings.foregroundColor = 0xffaaaaaa;
        marqueeSettings.backgroundColor = 0xff000000;
        marqueeSettings.maskStyle = 0;
        marqueeSettings.blink = false;
        marqueeSettings.direction = 1;
        marqueeSettings.speed = 5;
        marqueeSettings.messageSize = 128;
        marqueeSettings.timestamp = System.currentTimeMillis();
        marqueeSettings.italic = false;
        marqueeSettings.bold = false;
        marqueeSettings.shadowEnabled = false;
        marqueeSettings.shadowColor = 0xffffffff;
        marqueeSettings.shadowFactor = 5;
        return marqueeSettings;
    }

    public ArrayList<MarqueeSettings> getNonEmptyFavorites() {
        ArrayList<MarqueeSettings> nonEmptySettings = new ArrayList<>();
        for (MarqueeSettings marqueeSettings : favorites) {
            if (!TextUtils.isEmpty(marqueeSettings.message)) {
                nonEmptySettings.add(marqueeSettings);
            }
        }
        return nonEmptySettings;
    }

    public ArrayList<MarqueeSettings> getFavorites() {
        return favorites;
    }

    /**
     * Three presets plus 17 blank entries make 20. After saving, it returns the first preset.
     */
    public MarqueeSettings resetFavorites() {
        favorites.clear();

        addDefaultFavorites(favorites);

        for (int i = favorites.size(); i < 20; i++) {
            favorites.add(createFavorite(""));
        }

        saveFavorites();

        return favorites.get(0);
    }

    /**
     * Positions outside the list count as not empty.
     */
    public boolean isEmptySlot(int position) {
        if (position < 0 || position >= favorites.size()) {
            return false;
        }

        MarqueeSettings settings = favorites.get(position);
        return settings.message.equals("");
    }

    /**
     * Replaces the entry in place and rewrites the whole stored list. The position must already
     * exist, because ArrayList.set throws otherwise.
     */
    public void setFavorite(Context context, MarqueeSettings settings, int position) {
        favorites.set(position, settings);
        saveFavorites();
    }
}
