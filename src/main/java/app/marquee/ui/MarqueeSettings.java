/*
 * Holds one marquee configuration and turns it into, or reads it from, one line of pipe-separated
 * fields. toString writes 15 fields in a fixed order, and parse reads them back in that order.
 * parse accepts lines of 9 or more fields and leaves the later fields at their defaults when a
 * line stops early. Newlines in the message are stored as tabs so that records can be joined by
 * newlines.
 */
package app.marquee.ui;

import android.text.TextUtils;

public class MarqueeSettings {
    // 渲染信息
    public String message; // 滚动消息
    public int foregroundColor; // 消息文本前景色
    public int backgroundColor; // 背景色
    public int maskStyle; // 遮罩样式
    public boolean blink;
    public int direction;
    public int speed;
    public float messageSize;
    /**
     * A boxed Long, so it stays null unless assigned, as in getMarqueeSettingsFromBundle.
     */
    public Long timestamp;
    public boolean italic;
    public boolean bold;
    public boolean shadowEnabled;
    public int shadowColor;
    public int shadowFactor;
    public String borderStyle;

    public static MarqueeSettings parse(String str) {
        if (str == null) {
            return null;
        }

        // split takes a regex, so the pipe is escaped. split also drops trailing empty fields, so
        // an empty border style at the end gives 14 items rather than 15, and the default empty
        // string is kept.
        String[] items = str.split("\\|");
        if (items == null) {
            return null;
        }

        // A line with fewer than nine fields is rejected with null.
        if (items.length < 9) {
            return null;
        }

        MarqueeSettings marqueeSettings = new MarqueeSettings();
        // Defaults for the optional trailing fields, kept when the line stops early.
        marqueeSettings.italic = false;
        marqueeSettings.bold = false;
        marqueeSettings.shadowEnabled = false;
        marqueeSettings.shadowColor = 0xffffffff;
        marqueeSettings.shadowFactor = 5;
        marqueeSettings.borderStyle = "";

        int i = 0;
        // Turns tabs back into newlines, undoing toString.
        marqueeSettings.message = items[i++].replace("\t", "\n");
        marqueeSettings.foregroundColor = Integer.parseInt(items[i++]);
        marqueeSettings.backgroundColor = Integer.parseInt(items[i++]);
        marqueeSettings.maskStyle = Integer.parseInt(items[i++]);
        marqueeSettings.blink = Boolean.parseBoolean(items[i++]);
        marqueeSettings.direction = Integer.parseInt(items[i++]);
        marqueeSettings.speed = Integer.parseInt(items[i++]);
        marqueeSettings.messageSize = Float.parseFloat(items[i++]);
        marqueeSettings.timestamp = Long.parseLong(items[i++]);
        // Lines with 9 to 12 fields stop here, so a partial later group is ignored.
        if (items.length < 13) {
            return marqueeSettings;
        }

        marqueeSettings.italic = Boolean.parseBoolean(items[i++]);
        marqueeSettings.bold = Boolean.parseBoolean(items[i++]);
        marqueeSettings.shadowEnabled = Boolean.parseBoolean(items[i++]);
        marqueeSettings.shadowColor = Integer.parseInt(items[i++]);
        if (items.length < 14) {
            return marqueeSettings;
        }

        // Only this field falls back when the number is bad; the other numeric fields let
        // NumberFormatException reach the caller.
        try {
            marqueeSettings.shadowFactor = Integer.parseInt(items[i++]);
        } catch (Exception e) {
            marqueeSettings.shadowFactor = 5;
        }
        if (items.length < 15) {
            return marqueeSettings;
        }

        // toString writes a null borderStyle as the text "null", which maps back to empty here.
        if (TextUtils.isEmpty(items[i]) || items[i].equals("null")) {
            marqueeSettings.borderStyle = "";
        } else {
            marqueeSettings.borderStyle = items[i];
        }
        return marqueeSettings;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        // A pipe or tab inside the message would shift the field layout on parse;
        // SeparatorCharFilter rejects input that contains either one.
        sb.append(message.replace("\n", "\t")).append("|");
        sb.append(foregroundColor).append("|");
        sb.append(backgroundColor).append("|");
        sb.append(maskStyle).append("|");
        sb.append(blink).append("|");
        sb.append(direction).append("|");
        sb.append(speed).append("|");
        sb.append(messageSize).append("|");
        sb.append(timestamp).append("|");
        sb.append(italic).append("|");
        sb.append(bold).append("|");
        sb.append(shadowEnabled).append("|");
        sb.append(shadowColor).append("|");
        sb.append(shadowFactor).append("|");
        sb.append(borderStyle);
        return sb.toString();
    }
}
