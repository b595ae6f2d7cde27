package marquee;

/**
 * Render settings of one MarqueeSurfaceView. The defaults are those of a fresh favorite: speed 5,
 * size 128, direction 1, grey text on black, white shadow with factor 5, no mask and no border.
 */
public class MarqueeSettings {
    public int speed = 5;
    public int direction = 1;
    public boolean blink = false;
    public int maskStyle = 0;
    public float textSize = 128;
    public int backgroundColor = 0xff000000;
    public int foregroundColor = 0xffaaaaaa;
    public boolean italic = false;
    public boolean bold = false;
    public boolean shadowEnabled = false;
    public int shadowColor = 0xffffffff;
    public int shadowFactor = 5;
    // Divided by shadowFactor (10, 5 or 3) for the blur radius: 6, 12 or 20 px on the 640x340 frame.
    public float shadowSize = 60;
    public String borderStyle = "";

    public void copyFrom(MarqueeSettings other) {
        speed = other.speed;
        direction = other.direction;
        blink = other.blink;
        maskStyle = other.maskStyle;
        textSize = other.textSize;
        backgroundColor = other.backgroundColor;
        foregroundColor = other.foregroundColor;
        italic = other.italic;
        bold = other.bold;
        shadowEnabled = other.shadowEnabled;
        shadowColor = other.shadowColor;
        shadowFactor = other.shadowFactor;
        shadowSize = other.shadowSize;
        borderStyle = other.borderStyle;
    }
}
