/*
 * Draws a scrolling or static marquee message on a SurfaceView from its own render thread. The
 * public setters run on the caller's thread, write into a shared MarqueeSettings object and raise
 * needRedraw. The loop in run() then copies those settings into a private snapshot, rebuilds its
 * paints and remeasures the current line. Each frame moves the text and composes background, text,
 * tiled mask and border into a fixed 640x340 offscreen bitmap, then scales that bitmap onto the
 * rectangle last reported by surfaceChanged. setActive(true) starts the loop, and setActive(false)
 * or surfaceDestroyed ends it.
 */
package com.evlanor.tool.runningtext.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evlanor.tool.runningtext.R;

import marquee.MarqueeSettings;

// SurfaceView yang menggambar teks berjalan (running text).
// Surface view berisi executable runnable.

public class MarqueeSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Preview images for the mask picker, where entry 0 means no mask. setMaskStyle checks indexes
     * against this array's length, which equals that of maskResIds (24 entries), so any accepted
     * style also indexes maskResIds.
     */
    private static final int[] maskSampleResIds = {R.drawable.ic_clear,  R.drawable.mask01_sample, R.drawable.mask02_sample,
            R.drawable.mask03_sample, R.drawable.mask04_sample, R.drawable.mask05_sample, R.drawable.mask06_sample,
            R.drawable.mask07_sample, R.drawable.mask08_sample, R.drawable.mask09_sample, R.drawable.mask10_sample,
            R.drawable.mask11_sample, R.drawable.mask12_sample, R.drawable.mask13_sample, R.drawable.mask14_sample,
            R.drawable.mask15_sample, R.drawable.mask16_sample, R.drawable.mask17_sample, R.drawable.mask18_sample,
            R.drawable.mask19_sample, R.drawable.mask20_sample, R.drawable.mask21_sample, R.drawable.mask22_sample,
            R.drawable.mask23_sample };
    /**
     * Full-size mask tiles, indexed by settings.maskStyle in getMaskBitmap. Index 0 is never
     * drawn, because run() skips drawMask when maskStyle is 0.
     */
    private static final int[] maskResIds = {R.drawable.ic_clear,  R.drawable.mask01, R.drawable.mask02, R.drawable.mask03,
            R.drawable.mask04, R.drawable.mask05, R.drawable.mask06, R.drawable.mask07, R.drawable.mask08, R.drawable.mask09,
            R.drawable.mask10, R.drawable.mask11, R.drawable.mask12, R.drawable.mask13, R.drawable.mask14, R.drawable.mask15,
            R.drawable.mask16, R.drawable.mask17, R.drawable.mask18, R.drawable.mask19, R.drawable.mask20,
            R.drawable.mask21, R.drawable.mask22, R.drawable.mask23 };
    /**
     * Names of raw resources that loadBorder resolves through getIdentifier; a name containing
     * "_vip" makes isVipStyle return true.
     */
    private static final String[] borderNames = {"border_001", "border_048", "border_049", "border_050", "border_027",
            "border_047", "border_002", "border_043", "border_044", "border_045", "border_003_vip", "border_046",
            "border_004", "border_005_vip", "border_006", "border_007", "border_008", "border_009", "border_010",
            "border_011", "border_012_vip", "border_013", "border_014_vip", "border_015", "border_016",
            "border_017_vip", "border_018", "border_019", "border_020", "border_021", "border_022_vip", "border_023",
            "border_024", "border_025_vip", "border_026", "border_028", "border_029", "border_030", "border_031",
            "border_032", "border_033_vip", "border_034", "border_035_vip", "border_036", "border_037", "border_038",
            "border_039", "border_040_vip", "border_041", "border_042_vip" };

    /**
     * Size of the offscreen frame that every draw step works in. It is set once in initView and
     * never follows the surface, whose real size only changes destRect.
     */
    private int viewWidth;
    private int viewHeight;
    private SurfaceHolder surfaceHolder;
    /**
     * Written by setActive and surfaceDestroyed on other threads and polled by the render loop
     * each frame, so it is volatile.
     */
    private volatile boolean bRunning;
    // The one render loop that draws; an older loop still in its last frame stops at its next check.
    private volatile Thread renderThread;
    private Context context;
    /**
     * Covers the whole 640x340 offscreen bitmap, which is scaled onto destRect each frame.
     */
    private Rect sourceRect;
    /**
     * Surface-sized target rectangle, replaced on each surfaceChanged.
     */
    private Rect destRect;
    // Pengaturan Marquee.
    private MarqueeSettings settings;
    // Bitmap untuk ditambahkan pada canvas surface view.
    private Bitmap maskBitmap;
    /**
     * Decoded lazily by drawBorder and cleared by setBorderStyle, so the next frame decodes the
     * new style.
     */
    private Bitmap borderBitmap;
    /**
     * Text paint owned by the render loop. It is rebuilt from the settings snapshot whenever
     * needRedraw is handled, and placeText and advanceText also use it to measure lines.
     */
    private Paint paint;
    private String message = "";  // Pesan lengkap, bisa lebih satu baris.
    /**
     * True only when split produced more than one line; getCurrentLine then picks
     * messages[lineIndex] instead of the whole message.
     */
    private boolean multiline = false;
    private String[] messages;   // Setiap baris string (sudah dipisah).
    // Identitas baris pesan.
    private int lineIndex = 0;
    /**
     * Makes the first frame of run() reset lineIndex and place the text at its start position
     * instead of advancing it; run() clears it afterwards.
     */
    private boolean restart = true;

    // Membutuhkan penggambaran di level canvas?
    private boolean needRedraw = false;

    // Mendapatkan nama Pengaturan border.
    public static String[] getBorderList(){
        return borderNames;
    }
    public static int[] getMaskSampleResIdList(){
        return maskSampleResIds;
    }

    public int getSpeed() {
        return settings.speed;
    }
    public int getDirection() {
        return settings.direction;
    }
    public boolean getBlink() {
        return settings.blink;
    }
    public int getMaskStyle() {
        return settings.maskStyle;
    }
    public float getMessageSize() {
        return settings.textSize;
    }
    public String getMessage() {
        return message;
    }
    public int getBackgroundColor() {
        return settings.backgroundColor;
    }
    public int getForegroundColor(){
        return settings.foregroundColor;
    }
    public boolean getItalic(){
        return settings.italic;
    }
    public boolean getBold(){
        return settings.bold;
    }
    public boolean getShadowEnabled(){
        return settings.shadowEnabled;
    }
    public int getShadowColor(){
        return settings.shadowColor;
    }
    public int getShadowFactor(){
        return settings.shadowFactor;
    }
    public String getBorderStyle(){
        return settings.borderStyle;
    }
    public boolean isVipStyle(){
        // A border whose name contains "_vip", such as border_003_vip, counts as VIP whatever the
        // mask is. Otherwise a maskStyle of 12 (mask12) or any higher index does.
        if (!TextUtils.isEmpty(settings.borderStyle) && settings.borderStyle.contains("_vip")) return true;
        return settings.maskStyle >= 12;   // Mask style mulai ke 12 adalah VIP.
    }

    // Jumlah baris pesan teks.
    public int getLineCount() {
        // messages is only read when multiline is true, so a view that never received setMessage
        // still reports one line.
        return multiline ? messages.length : 1;
    }

    public void setLayoutSize(int width, int height){
        // Mengatur ukuran Surface view atas.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // The offscreen frame stays 640x340. A new surface size only replaces destRect in
        // surfaceChanged, so the frame is stretched to fit.
        lp.width = width;
        lp.height = height;
        requestLayout();

        // Menggambar ulang dengan layout yang baru.
        needRedraw = true;
    }

    public void setSpeed(int speed){
        // Clamps to 1..10: 15 becomes 10, and 0 or any negative becomes 1. In advanceText, speed
        // 10 moves about 16 px in a 16 ms frame.
        if (speed > 10) settings.speed = 10;
        else settings.speed = Math.max(speed, 1);
        needRedraw = true;
    }

    // Arah: 0 = diam, 1 = kanan ke kiri, 2 = bawah ke atas, 3 = kiri ke kanan, 4 = atas ke bawah.
    public void setDirection(int direction){
        // Any other value, such as 7 or -1, falls back to 1 (right to left).
        if (direction == 1 ||
                direction == 3 ||
                direction == 2 ||
                direction == 4 ||
                direction == 0) {
            settings.direction = direction;
        } else {
            settings.direction = 1;
        }
        needRedraw = true;
    }
    public void setBlink(boolean blink){
        settings.blink = blink;
        needRedraw = true;
    }
    public void setMaskStyle(int maskStyle){
        // Validated against the sample list; an out-of-range index turns the mask off.
        if (maskStyle < 0 || maskStyle >= maskSampleResIds.length) {
            settings.maskStyle = 0;
        } else {
            settings.maskStyle = maskStyle;
        }
        // Dropping the cached tile bitmap makes drawMask rebuild it from the new style on the next
        // frame.
        maskBitmap = null;
        needRedraw = true;
    }
    public void setMessageSize(float messageSize){
        // Clamps to 80..340: 500 becomes 340 and 20 becomes 80. increaseTextSize and
        // decreaseTextSize keep the same bounds.
        if (messageSize > 340f) settings.textSize = 340;
        else settings.textSize = Math.max(messageSize, 80f);
        needRedraw = true;
    }

    public void setMessage(String message){
        this.message = message;
        // String.split drops trailing empty strings. So "abc\n" gives one element and is treated
        // as single-line, while "a\nb" gives two lines that are shown one after another.
        messages     = message.split("\n");
        multiline    = messages.length > 1;
        needRedraw   = true;
    }
    @Override
    public void setBackgroundColor(int backgroundColor){
        // drawBackground reads this live value rather than the loop's snapshot, so the color shows
        // on the next frame; needRedraw still refreshes the snapshot.
        settings.backgroundColor = backgroundColor;
        needRedraw = true;
    }
    public void setForegroundColor(int foregroundColor){
        settings.foregroundColor = foregroundColor;
        needRedraw = true;
    }
    public void setItalic(boolean italic){
        settings.italic = italic;
        needRedraw = true;
    }
    public void setBold(boolean bold){
        settings.bold = bold;
        needRedraw = true;
    }
    public void setShadowEnabled(boolean shadowEnabled){
        settings.shadowEnabled = shadowEnabled;
        needRedraw = true;
    }
    public void setShadowColor(int shadowColor){
        settings.shadowColor = shadowColor;
        needRedraw = true;
    }
    public void setShadowFactor(int shadowFactor){
        // Only 3, 5 or 10 are kept, and anything else becomes 5. In run() the factor divides
        // shadowSize to give the blur radius, which also pads the wrap limits, so a larger factor
        // gives a tighter shadow.
        if (shadowFactor == 3 || shadowFactor == 5 || shadowFactor == 10){
            settings.shadowFactor = shadowFactor;
        } else {
            settings.shadowFactor = 5;
        }
        needRedraw = true;
    }
    public void setBorderStyle(String borderStyle){
        settings.borderStyle = borderStyle;
        borderBitmap = null;    // Untuk load border yang baru.
        needRedraw = true;
    }
    public void reload(){
        // Only the line index is rewound. The current position is kept, so the first line carries
        // on from wherever the previous line was.
        lineIndex = 0;
        needRedraw = true;
    }
    public void increaseTextSize(){
        // Steps of 5 within the same 80..340 range as setMessageSize; for example, 338 becomes 340
        // rather than 343.
        settings.textSize = Math.min(settings.textSize + 5, 340f);
        needRedraw = true;
    }
    public void decreaseTextSize(){
        settings.textSize = Math.max(settings.textSize - 5, 80f);
        needRedraw = true;
    }
    public Bundle getDataBundle(){
        // The keys mirror the settings fields, plus the message as passed to setMessage, with all
        // its lines joined by newlines.
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putInt("speed", settings.speed);
        bundle.putFloat("text_size", settings.textSize);
        bundle.putInt("direction", settings.direction);
        bundle.putBoolean("blink", settings.blink);
        bundle.putInt("mask_style", settings.maskStyle);
        bundle.putInt("background_color", settings.backgroundColor);
        bundle.putInt("foreground_color", settings.foregroundColor);
        bundle.putBoolean("italic", settings.italic);
        bundle.putBoolean("bold", settings.bold);
        bundle.putBoolean("shadow_enabled", settings.shadowEnabled);
        bundle.putInt("shadow_color", settings.shadowColor);
        bundle.putInt("shadow_factor", settings.shadowFactor);
        bundle.putString("border_style", settings.borderStyle);
        return bundle;
    }

    //constructors
    public MarqueeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        bRunning = false;

        // Fixed offscreen size; getMaskBitmap and run() size their bitmaps from these values.
        viewWidth  = 640;
        viewHeight = 340;

        sourceRect = new Rect(0, 0, viewWidth, viewHeight);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The surface uses 16-bit RGB_565, while all composition happens in ARGB_8888 bitmaps that
        // are converted when drawn onto it.
        surfaceHolder.setFormat(PixelFormat.RGB_565);

        settings = new MarqueeSettings();

        // Black placeholder, which run() replaces with the foreground-color paint the first time
        // it handles needRedraw.
        paint      = getPaint(Color.BLACK, settings);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        // Receives the surface's real size; the 640x340 frame is scaled into this rectangle.
        destRect = new Rect(0, 0, w, h);
        // Membuat image mask yang balu sesuai layout baru.
        maskBitmap = getMaskBitmap();
        // Forces the loop to refresh its settings snapshot and paints.
        needRedraw = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // The loop ends at its next check, and only setActive(true) starts drawing again.
        bRunning = false;
    }

    public void setActive(boolean active){
        if (active){
           // A second activation while a loop is running keeps that loop instead of starting a
           // competing one.
           if (bRunning) return;
           bRunning = true;
           renderThread = new Thread(this);
           renderThread.start();
        } else bRunning = false;
    }

    public boolean isRunning(){
        return bRunning;
    }

    private Bitmap getMaskBitmap(){
        // Memuat rapport asli.
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskResIds[settings.maskStyle]);
        // Uses the current style index, which setMaskStyle keeps in range. Style 0 still decodes
        // ic_clear here, though run() never draws the result.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int iWidth  = mask.getWidth();
        int iHeight = mask.getHeight();
        // Tiles from the top-left corner in steps of the tile size and clips at the edges: a
        // 100x100 tile gives 7 columns (x 0 to 600) and 4 rows (y 0 to 300).
        for (int h = 0; h < viewHeight; h += iHeight) {
            for (int w = 0; w < viewWidth; w += iWidth) {
                canvas.drawBitmap(mask, w, h, null);
            }
        }
        return bitmap;
    }

    private Paint getPaint(int textColor, MarqueeSettings settings){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(settings.textSize);
        paint.setColor(textColor);

        int fontStyle = Typeface.NORMAL;
        if (settings.bold) fontStyle |= Typeface.BOLD;
        if (settings.italic) fontStyle |= Typeface.ITALIC;
        Typeface typeFace;
        // The branches choose BOLD_ITALIC, BOLD, ITALIC or NORMAL on the default font from the two
        // flags.
        if (fontStyle == Typeface.NORMAL) typeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        else if (settings.bold && settings.italic) typeFace = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        else if (settings.bold) typeFace = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        else if (settings.italic) typeFace = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        else typeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        paint.setTypeface(typeFace);
        return paint;
    }

    @Override
    public void run() {
        // iPadding holds the shadow blur radius, which advanceText also adds to its wrap limits.
        int iSleep = 0, iPadding = 0;
        long tNow, tPrev, tStart, tLine;
        boolean bTextShown;
        Canvas canvas;
        Point position = new Point();

        tNow = System.currentTimeMillis();
        tStart = tNow;  // Acuan waktu untuk kedip.
        tPrev = tNow;
        Rect bounds = new Rect();
        String text;
        String lastText = null;  // Teks terakhir yang sudah diukur.
        // Per-loop copy of the settings that frames read from. Changes therefore take effect only
        // when needRedraw is handled, except that drawBackground, getMaskBitmap and loadBorder
        // read the live settings.
        MarqueeSettings lastSettings = new MarqueeSettings();

        // Offscreen frame created once per loop. Each frame repaints it fully, starting with the
        // background color, so nothing carries over from the previous frame.
        final Bitmap canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvasCopy = new Canvas(canvasBitmap);

        Paint shadowPaint = null;
        // Current on/off phase, compared with isTextShown each frame to detect a change of phase.
        boolean blinking = true;

        // The loop ends when bRunning turns false, through setActive(false) or surfaceDestroyed, or
        // when setActive(true) has started a newer loop.
        while (bRunning && renderThread == Thread.currentThread()) {
            tNow = System.currentTimeMillis();
            canvas = null;
            try {
                try {
                    canvas = surfaceHolder.lockCanvas();

                    if (needRedraw){
                        needRedraw = false;
                        // The frame works from this copy, so the paint, the shadow and the bounds
                        // are all built from the same values.
                        lastSettings.copyFrom(settings);
                        paint = getPaint(lastSettings.foregroundColor, lastSettings);
                        if (lastSettings.shadowEnabled){
                            shadowPaint = getPaint(lastSettings.shadowColor, lastSettings);
                            // With factor 5, a shadowSize of 40 gives an 8 px blur. For directions
                            // 1, 3 and 4, advanceText pushes the wrap points out by the same 8 px,
                            // so the outer glow leaves the view before the text wraps.
                            iPadding = (int) (lastSettings.shadowSize / lastSettings.shadowFactor);
                            shadowPaint.setMaskFilter(new BlurMaskFilter(iPadding, BlurMaskFilter.Blur.OUTER));
                        } else {
                            iPadding = 0;
                            shadowPaint = null;
                        }
                        text = getCurrentLine();
                        // Measures the line now, so advanceText already uses the new font size in
                        // this frame.
                        paint.getTextBounds(text, 0, text.length(), bounds);
                    }

                    // Menggulir teks.
                    if (!restart){
                        // For static text the period depends on speed; moving text blinks at a
                        // fixed rate.
                        bTextShown = isTextShown(tStart, tNow, lastSettings.direction, lastSettings.speed);
                        if (bTextShown != blinking){
                            blinking = bTextShown;
                            // Ganti ke baris berikutnya saat teks diam muncul lagi.
                            if (blinking && (lastSettings.direction == 0)){
                                lineIndex++;
                            }
                        }

                        text = getCurrentLine();

                        // Remeasures only when the line text changes, for example after a wrap, a
                        // reload or setMessage; font changes are measured in the needRedraw branch
                        // instead.
                        boolean bReset = (lastText == null) || (!lastText.equals(text));
                        if (bReset){
                            paint.getTextBounds(text, 0, text.length(), bounds);
                            lastText = text;
                        }

                        int lastIndex = lineIndex;
                        // Moves position in place and may advance lineIndex when the text leaves
                        // the view. It returns tPrev unchanged when the move rounded down to 0 px.
                        tLine = advanceText(tPrev, tNow, lastSettings.direction, lastSettings.speed, iPadding, position, bounds);
                        if (lastIndex != lineIndex){
                            // Teks baru, harus tampil dari posisi awal.
                            text = getCurrentLine();
                        }

                        // Keeping tPrev when nothing moved lets slow speeds build up time. At
                        // speed 1 a 5 ms frame gives 0 px, but the next frame is measured from the
                        // older tPrev: 21 ms, giving 2 px.
                        if (tLine != tPrev) tPrev = tNow;
                    } else {
                        // Start gulir
                        lineIndex = 0;
                        text = getCurrentLine();
                        placeText(text, position, lastSettings.direction);
                        restart = false;
                    }

                    // Menggambar teks.
                    // Menggambar background.
                    drawBackground(canvasCopy);

                    // Menggambar teks berjalan.
                    if (!lastSettings.blink || (lastSettings.blink && blinking)) {
                        // Text is skipped only during an off phase of blinking; the mask and
                        // border are still drawn.
                        drawText(canvasCopy, text, position, shadowPaint);
                    }

                    // Menggambar mask.
                    if (lastSettings.maskStyle != 0) {
                        drawMask(canvasCopy);
                    }

                    // Menggambar border.
                    if (!TextUtils.isEmpty(lastSettings.borderStyle)){
                        // A failed load blanks the snapshot's border style, so no further load is
                        // tried until the next needRedraw copies the settings again.
                        if (!drawBorder(canvasCopy, canvasBitmap)){
                            // Border gagal di-load.
                            lastSettings.borderStyle = "";
                        }
                    }

                    // Stretches the 640x340 frame to the surface size.
                    canvas.drawBitmap(canvasBitmap, sourceRect, destRect, null);
                } finally {
                    // Unlocking in finally posts the canvas even when a draw step throws, so the
                    // surface is not left locked.
                    if(canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
                }

            } catch (Exception e) {
                // Frame dilewati.
            }
            // Targets about 60 frames per second: a frame that took 5 ms sleeps 11 ms, and a frame
            // slower than 16 ms does not sleep.
            iSleep = 16;
            iSleep -= System.currentTimeMillis() - tNow;
            if (iSleep > 0) {
                try {
                    Thread.sleep(iSleep);
                } catch (InterruptedException e) { }
            }
        }
    }

    // Gambar background.
    private void drawBackground(Canvas canvas){
        canvas.drawColor(settings.backgroundColor);
    }

    // Gambar Border.
    private boolean drawBorder(Canvas canvas, Bitmap canvasBitmap){
        // Decoded on first use after construction or after setBorderStyle.
        if (borderBitmap == null){
            borderBitmap = loadBorder();
            if (borderBitmap == null) return false;
            else {
                // Matching the frame's density keeps drawBitmap from rescaling the border, so it
                // is drawn at its pixel size.
                borderBitmap.setDensity(canvasBitmap.getDensity());
            }
        }

        // Menggambar border di posisi kiri bawah.
        if (borderBitmap != null)canvas.drawBitmap(borderBitmap, 0, viewHeight - borderBitmap.getHeight(), null);
        return true;
    }

    private void drawMask(Canvas canvas){
        // Rebuilt here after setMaskStyle has cleared the cache; the mask covers the whole frame
        // and is drawn over the text.
        if (maskBitmap == null){
            maskBitmap = getMaskBitmap();
        }
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    /**
     * The shadow is drawn first so the main text is painted over it; with the OUTER blur, the
     * shadow shows only around the glyphs.
     */
    private void drawText(Canvas canvas, String text, Point position, Paint shadowPaint){
        // Menggambar shadow.
        if (shadowPaint != null) canvas.drawText(text, position.x, position.y, shadowPaint);

        // Menggambar teks.
        canvas.drawText(text, position.x, position.y, paint);
    }

    private void placeText(String text, Point position, int direction){
        // Measures with the current text paint, into a local rect rather than run()'s bounds.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        switch (direction) {
            case 4: // Atas ke bawah.
                // Starts above the top edge by the text height plus a 20 px margin, centered
                // horizontally.
                position.y = (bounds.height() + 20) * -1;
                position.x = (viewWidth - bounds.width()) >> 1;
                break;
            case 2: // Bawah ke atas.
                position.y = viewHeight + bounds.height() + 20;
                position.x = (viewWidth - bounds.width()) >> 1;
                break;
            case 1: // Kanan ke kiri.
                // Subtraction binds before the shift. Subtracting bounds.top, which is negative
                // for glyphs above the baseline, then turns the top edge into a baseline. Height
                // 100 with top -80 gives (340-100)>>1 = 120 and a baseline of 200, so the glyphs
                // span 120 to 220.
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                // Starts 50 px past the right edge, at x 690.
                position.x = viewWidth + 50;
                break;
            case 3: // Kiri ke kanan.
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                // Starts fully left of the view, with a 50 px gap.
                position.x = (bounds.width() + 50) * -1;
                break;
            case 0: // Diam.
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                position.x = (viewWidth - bounds.width()) >> 1;
                break;
            default:
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                position.x = viewWidth + 50;
                break;
        }
    }

    private long advanceText(long lastTime, long now, int direction, int speed, int padding, Point position, Rect bounds){
        long elapsed = now - lastTime;
        int distance;
        switch (direction){
            case 0:
                // Tidak digulir.
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                position.x = (viewWidth - bounds.width()) >> 1;
                lastTime = now;
                break;
            case 1:
            default:
                // Kanan ke kiri.
                distance = (int) (elapsed * speed / 10);
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                if (distance > 0) {
                    position.x -= distance;
                    // Wraps once the right end, plus a 50 px gap and the shadow padding, is past
                    // the left edge. The next line starts from the right and is remeasured by
                    // run() on the next frame.
                    if (position.x < ((bounds.width() + 50 + padding) * -1)) {
                        position.x = viewWidth + 50 + padding;
                        lineIndex++;
                    }
                    lastTime = now;
                }
                break;
            case 3:
                // Kiri ke kanan.
                distance = (int) (elapsed * speed / 10);
                position.y = (viewHeight - bounds.height() >> 1) - bounds.top;
                if (distance > 0) {
                    position.x += distance;
                    if (position.x > (viewWidth + padding)) {
                        lineIndex++;
                        // The next line is measured here because its start position depends on its
                        // own width.
                        String text = getCurrentLine();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        position.x = (bounds.width() + 50 + padding) * -1;
                    }
                    lastTime = now;
                }
                break;
            case 2:
                // Bawah ke atas.
                distance = (int) (elapsed * speed / 10);
                position.x = (viewWidth - bounds.width() >> 1);
                if (distance > 0) {
                    position.y -= distance;
                    // Wraps once the baseline is more than one text height above the top edge. The
                    // next line is then measured and starts 20 px below the bottom.
                    if (position.y < (bounds.height() * -1)) {
                        lineIndex++;
                        String text = getCurrentLine();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        position.y = viewHeight + bounds.height() + 20;
                    }
                    lastTime = now;
                }
                break;
            case 4:
                // Atas ke bawah.
                distance = (int) (elapsed * speed / 10);
                position.x = (viewWidth - bounds.width() >> 1);
                if (distance > 0) {
                    position.y += distance;
                    // Wraps after the baseline passes the bottom by the text height plus the
                    // padding. The same bounds serve the next line until run() remeasures it.
                    if ((position.y) > (viewHeight + bounds.height() + padding)) {
                        position.y = (bounds.height() + 20 + padding) * -1;
                        lineIndex++;
                    }
                    lastTime = now;
                }
                break;
        }
        return lastTime;
    }

    // Menghitung kapan teks harus hidup atau mati, untuk mendapatkan blink yang berbeda untuk teks berjalan dan tidak berjalan.
    private boolean isTextShown(long first, long now, int direction, int speed){
        double blinkInterval;
        double shinyInterval;
        if (direction == 0) {
            // Faster static text blinks faster: speed 1 gives a 1850 ms period with 555 ms off,
            // and speed 10 gives 500 ms with 150 ms off.
            blinkInterval = 2000 - (speed * 150);
            shinyInterval = blinkInterval * 0.3;
        } else {
            blinkInterval = 750.0;
            shinyInterval = 225.0;
        }
        long diff = now - first;
        // Text is off while the position within the period is at most shinyInterval, except during
        // the first stretch. Moving text is shown from 0 to 750 ms, then hidden from 750 to 975
        // ms, from 1500 to 1725 ms and so on.
        return (diff < (blinkInterval - shinyInterval)) || ((diff % blinkInterval) > shinyInterval);
    }

    // Memuat gambar border dari resource raw.
    private Bitmap loadBorder(){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inScaled false keeps the raw pixel size instead of scaling it for screen density.
        opts.inScaled = false;
        if (TextUtils.isEmpty(settings.borderStyle)) return null;
        else {
            // Resolves the style name, as listed in borderNames, at run time. Whatever
            // decodeResource returns goes to drawBorder, which treats null as a failed load.
            int resId = getResources().getIdentifier(settings.borderStyle, "raw", context.getPackageName());
            return BitmapFactory.decodeResource(getResources(), resId, opts);
        }
    }

    private String getCurrentLine(){
        if (!multiline) return message;
        else {
            // An index past the last line wraps to 0, which is how each lineIndex++ in run() and
            // advanceText cycles back to the first line after the last one.
            if ((lineIndex >= 0) && (lineIndex < messages.length)) return messages[lineIndex];
            else {
                lineIndex = 0;
                return messages[0];
            }
        }
    }

}
