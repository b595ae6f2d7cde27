/*
 * Robolectric tests of the controls around the marquee preview. They cover message editing and
 * symbols, text size and speed, direction, the style toggles, the colour, shadow, mask, border and
 * theme dialogs, and saving and loading favorites. Results are read back from the
 * MarqueeSurfaceView preview, the controls' selected state or FavoriteManager. Dialogs are looked
 * up by tag, and several tests rotate with one open and then find it gone. VIP-only choices open
 * the VIP dialog and, for a non-VIP user, leave the current value unchanged.
 */
package com.evlanor.tool.runningtext;

import static com.evlanor.tool.runningtext.TestApp.*;
import static org.junit.Assert.*;

import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.marquee.ui.AppSettings;
import app.marquee.ui.FavoriteManager;
import app.marquee.ui.MarqueeSettings;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MarqueeSurfaceView preview(MainActivity activity) {
        return activity.findViewById(R.id.marquee_view);
    }

    private static EditText message(MainActivity activity) {
        return activity.findViewById(R.id.message);
    }

    @Test
    public void editingMessageUpdatesPreviewRefusesSeparatorsAndClears() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        EditText edit = message(activity);
        View clear = activity.findViewById(R.id.clear_text_btn);

        edit.getText().append(" HOME");
        // Edits reach the preview at once, with no confirm step.
        assertEquals("WELCOME HOME", preview(activity).getMessage());
        // The '|' in "a|b", the tab and the backslash each cause the whole append to be rejected,
        // letters included, so the text stays unchanged.
        edit.getText().append("a|b");
        edit.getText().append("\t");
        edit.getText().append("\\");
        assertEquals("WELCOME HOME", edit.getText().toString());
        // A 2000-char string of 'x', built by replacing the NULs of a fresh char array, is cut to
        // the 1024-char maximum.
        edit.setText(new String(new char[2000]).replace('\0', 'x'));
        assertEquals(1024, edit.length());
        // The clear button is visible while there is text and turns INVISIBLE, not GONE, once the
        // field is cleared.
        assertEquals(View.VISIBLE, clear.getVisibility());

        click(activity, R.id.clear_text_btn);
        assertEquals("", edit.getText().toString());
        assertEquals("", preview(activity).getMessage());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        close(app);
    }

    @Test
    public void pickedSymbolIsInsertedAtCursor() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        // With the cursor after "WEL" (index 3), the picked symbol is inserted there rather than
        // appended, and the Content dialog closes.
        message(activity).setSelection(3);
        click(activity, R.id.symbol_picker_btn);
        DialogFragment symbols = dialog(activity, "Content");
        clickItem(symbols, 0);
        assertEquals("WEL\u2605COME", message(activity).getText().toString());
        assertEquals("WEL\u2605COME", preview(activity).getMessage());
        assertNull(dialog(activity, "Content"));

        click(app.get(), R.id.symbol_picker_btn);
        // Rotating with the picker open leaves no Content dialog in the recreated activity.
        rotate(app);
        assertNull(dialog(app.get(), "Content"));
        close(app);
    }

    @Test
    public void textSizeStepsWithinLimitsAndLabelHighlightsAbove255() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        TextView label = activity.findViewById(R.id.textsize_label);
        // One increase from the start-up size gives 340, which is above 255, so the label uses the
        // big colour.
        click(activity, R.id.increase_textsize);
        assertEquals(340f, preview(activity).getMessageSize(), 0f);
        int big = ContextCompat.getColor(activity, R.color.evlanor_textsize_label_big_color);
        assertEquals(big, label.getCurrentTextColor());
        // Seventeen decreases take 340 to 255, 85 in total or 5 per click on average, and at 255
        // the label returns to the secondary colour.
        for (int i = 0; i < 17; i++) click(activity, R.id.decrease_textsize);
        assertEquals("T:255", label.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.evlanor_secondary_text), label.getCurrentTextColor());
        // At 5 per click, forty more decreases would reach 55, so ending at "T:80" shows the size
        // stops at its lower bound of 80.
        for (int i = 0; i < 40; i++) click(activity, R.id.decrease_textsize);
        assertEquals("T:80", label.getText().toString());
        assertEquals(80f, preview(activity).getMessageSize(), 0f);
        close(app);
    }

    @Test
    public void speedBarSetsSpeedOneToTen() {
        ActivityController<MainActivity> app = start();
        SeekBar bar = app.get().findViewById(R.id.speed_bar);
        // Max 9 with speed = progress + 1 gives speeds 1 to 10: progress 0 is 1 and progress 9 is
        // 10.
        assertEquals(9, bar.getMax());
        bar.setProgress(0);
        assertEquals(1, preview(app.get()).getSpeed());
        bar.setProgress(9);
        assertEquals(10, preview(app.get()).getSpeed());
        close(app);
    }

    @Test
    public void directionDialogMapsFiveCodesToDirectionsAndIcons() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        // Parallel arrays: button i must give direction code directions[i] and icon icons[i]; for
        // example, up_area gives 2 with the north icon and center gives 0.
        int[] buttons = {R.id.left, R.id.up_area, R.id.center, R.id.down, R.id.right_area};
        int[] directions = {1, 2, 0, 4, 3};
        int[] icons = {R.drawable.outline_west_black_36, R.drawable.outline_north_black_36,
                R.drawable.outline_radio_button_checked_black_36, R.drawable.outline_south_black_36,
                R.drawable.outline_east_black_36};
        ImageButton directionBtn = activity.findViewById(R.id.direction_dialog);
        for (int i = 0; i < buttons.length; i++) {
            click(activity, R.id.direction_dialog);
            find(dialog(activity, "Direction"), buttons[i]).performClick();
            idle(10);
            assertEquals(directions[i], preview(activity).getDirection());
            // The button's image is checked by the resource id its drawable was created from.
            assertEquals(icons[i], org.robolectric.Shadows.shadowOf(directionBtn.getDrawable()).getCreatedFromResId());
            // Each pick closes the dialog by itself.
            assertNull(dialog(activity, "Direction"));
        }

        click(app.get(), R.id.direction_dialog);
        rotate(app);
        assertNull(dialog(app.get(), "Direction"));
        close(app);
    }

    @Test
    public void blinkItalicBoldToggleAndShowSelectedState() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        MarqueeSurfaceView view = preview(activity);
        // At start-up blink and bold are on and italic is off; one click on each flips all three.
        assertTrue(view.getBlink() && view.getBold() && !view.getItalic());
        click(activity, R.id.blink_btn);
        click(activity, R.id.italic_btn);
        click(activity, R.id.bold_btn);
        assertFalse(view.getBlink());
        assertTrue(view.getItalic());
        assertFalse(view.getBold());
        // Each button's selected state follows its flag.
        assertFalse(activity.findViewById(R.id.blink_btn).isSelected());
        assertTrue(activity.findViewById(R.id.italic_btn).isSelected());
        assertFalse(activity.findViewById(R.id.bold_btn).isSelected());
        close(app);
    }

    @Test
    public void textAndBackgroundColourFromColourDialog() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        click(activity, R.id.text_color_btn);
        DialogFragment colors = dialog(activity, "TextColor");
        // Opened from the text colour button, the dialog shows the text/background radio group and
        // hides the shadow group.
        assertEquals(View.VISIBLE, find(colors, R.id.text_radio_group).getVisibility());
        assertEquals(View.GONE, find(colors, R.id.shadow_radio_group).getVisibility());
        // Item 0 goes to the text colour; after bg_radio is checked, item 5 goes to the
        // background, and both are on the preview after positive_btn.
        clickItem(colors, 0);
        ((RadioButton) find(colors, R.id.bg_radio)).setChecked(true);
        clickItem(colors, 5);
        find(colors, R.id.positive_btn).performClick();
        idle(10);
        assertEquals(-12846, preview(activity).getForegroundColor());
        assertEquals(-749647, preview(activity).getBackgroundColor());

        click(app.get(), R.id.text_color_btn);
        rotate(app);
        assertNull(dialog(app.get(), "TextColor"));
        close(app);
    }

    @Test
    public void shadowColourAndSizeFromShadowDialogOrCleared() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        click(activity, R.id.shadow_color_btn);
        DialogFragment shadow = dialog(activity, "ShadowDialog");
        assertEquals(View.VISIBLE, find(shadow, R.id.clear_btn).getVisibility());
        // The large size radio maps to shadow factor 3, and applying a colour turns the shadow on
        // and selects the shadow button.
        find(shadow, R.id.large_shadow_radio).performClick();
        clickItem(shadow, 2);
        find(shadow, R.id.positive_btn).performClick();
        idle(10);
        MarqueeSurfaceView view = preview(activity);
        assertEquals(-1739917, view.getShadowColor());
        assertEquals(3, view.getShadowFactor());
        assertTrue(view.getShadowEnabled());
        assertTrue(activity.findViewById(R.id.shadow_color_btn).isSelected());

        click(activity, R.id.shadow_color_btn);
        shadow = dialog(activity, "ShadowDialog");
        // Reopening shows the large radio still checked, so the dialog starts from the current
        // shadow settings.
        assertTrue(((RadioButton) find(shadow, R.id.large_shadow_radio)).isChecked());
        // Clear turns the shadow off and resets the colour to opaque white, 0xffffffff.
        find(shadow, R.id.clear_btn).performClick();
        idle(10);
        assertFalse(view.getShadowEnabled());
        assertEquals(0xffffffff, view.getShadowColor());
        assertFalse(activity.findViewById(R.id.shadow_color_btn).isSelected());
        close(app);
    }

    @Test
    public void maskPickedAndVipMaskLockedForNonVip() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        click(activity, R.id.mask_btn);
        DialogFragment masks = dialog(activity, "Mask");
        // Mask item 12 is VIP-only: the VIP dialog opens and the preview keeps its start-up mask
        // 1.
        clickItem(masks, 12);
        assertNotNull(dialog(activity, "VIP"));
        assertEquals(1, preview(activity).getMaskStyle());
        find(dialog(activity, "VIP"), R.id.cancel_btn).performClick();

        click(activity, R.id.mask_btn);
        // Mask 0 leaves the mask button unselected, while mask 11 selects it.
        clickItem(dialog(activity, "Mask"), 0);
        assertEquals(0, preview(activity).getMaskStyle());
        assertFalse(activity.findViewById(R.id.mask_btn).isSelected());
        click(activity, R.id.mask_btn);
        clickItem(dialog(activity, "Mask"), 11);
        assertEquals(11, preview(activity).getMaskStyle());
        assertTrue(activity.findViewById(R.id.mask_btn).isSelected());

        click(app.get(), R.id.mask_btn);
        rotate(app);
        assertNull(dialog(app.get(), "Mask"));
        click(app.get(), R.id.mask_btn);
        clickItem(dialog(app.get(), "Mask"), 12);
        // Rotating while the VIP dialog is open drops that dialog too.
        rotate(app);
        assertNull(dialog(app.get(), "VIP"));
        close(app);
    }

    @Test
    public void borderPickedClearedAndVipBorderLockedForNonVip() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        click(activity, R.id.border_btn);
        // Border item 10 is VIP-only, so the preview keeps its start-up border_049; item 6 below
        // maps to border_002.
        clickItem(dialog(activity, "Border"), 10);
        assertNotNull(dialog(activity, "VIP"));
        assertEquals("border_049", preview(activity).getBorderStyle());
        find(dialog(activity, "VIP"), R.id.cancel_btn).performClick();

        click(activity, R.id.border_btn);
        clickItem(dialog(activity, "Border"), 6);
        assertEquals("border_002", preview(activity).getBorderStyle());
        click(activity, R.id.border_btn);
        // The dialog's clear button removes the border, leaving an empty style and an unselected
        // border button.
        find(dialog(activity, "Border"), R.id.clear_btn).performClick();
        idle(10);
        assertEquals("", preview(activity).getBorderStyle());
        assertFalse(activity.findViewById(R.id.border_btn).isSelected());

        click(app.get(), R.id.border_btn);
        rotate(app);
        assertNull(dialog(app.get(), "Border"));
        close(app);
    }

    @Test
    public void chosenThemeIsStoredAndActivityRecreatedInItVipThemeLocked() {
        ActivityController<MainActivity> app = start();
        // Theme item 7 is VIP-only, so the stored id stays 0 and the VIP dialog opens.
        chooseTheme(app, 7);
        assertNotNull(dialog(app.get(), "VIP"));
        assertEquals(0, AppSettings.getThemeId(app.get()));
        find(dialog(app.get(), "VIP"), R.id.cancel_btn).performClick();

        chooseTheme(app, 1);
        // Item 1 is stored as id 1 at once; idle(100) lets the activity be recreated in the new
        // theme, whose colorPrimary is 0xFF1565C0.
        assertEquals(1, AppSettings.getThemeId(app.get()));
        idle(100);
        TypedValue primary = new TypedValue();
        app.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFF1565C0, primary.data);

        click(app.get(), R.id.theme_btn);
        rotate(app);
        assertNull(dialog(app.get(), "ThemePickerDialog"));
        close(app);
    }

    @Test
    public void saveFavoriteWritesEmptySlotAsksForFilledAndRefusesVipStyle() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        message(activity).setText("Saved one");
        click(activity, R.id.save_favorite_btn);
        // Slot 4 is empty, so the favorite is written with no confirmation.
        clickItem(dialog(activity, "Bookmark"), 4);
        assertEquals("Saved one", new FavoriteManager(activity).getFavorites().get(4).message);

        click(activity, R.id.save_favorite_btn);
        // Slot 1 holds HAPPY BIRTHDAY, so a Confirm dialog appears; cancel keeps it, while ok on
        // slot 2 overwrites only that slot.
        clickItem(dialog(activity, "Bookmark"), 1);
        find(dialog(activity, "Confirm"), R.id.cancel_btn).performClick();
        idle(10);
        assertEquals("HAPPY BIRTHDAY", new FavoriteManager(activity).getFavorites().get(1).message);
        click(activity, R.id.save_favorite_btn);
        clickItem(dialog(activity, "Bookmark"), 2);
        find(dialog(activity, "Confirm"), R.id.ok_btn).performClick();
        idle(10);
        assertEquals("Saved one", new FavoriteManager(activity).getFavorites().get(2).message);
        assertEquals("HAPPY BIRTHDAY", new FavoriteManager(activity).getFavorites().get(1).message);

        // Saving an empty message with ok empties slot 2, leaving message "" and text size 128.
        message(activity).setText("");
        click(activity, R.id.save_favorite_btn);
        clickItem(dialog(activity, "Bookmark"), 2);
        find(dialog(activity, "Confirm"), R.id.ok_btn).performClick();
        idle(10);
        MarqueeSettings emptied = new FavoriteManager(activity).getFavorites().get(2);
        assertEquals("", emptied.message);
        assertEquals(128f, emptied.messageSize, 0f);

        // Mask 12 is set on the preview directly, bypassing the mask dialog, so the VIP lock
        // tested here is the one applied when saving to slot 5.
        preview(activity).setMaskStyle(12);
        message(activity).setText("VIP look");
        click(activity, R.id.save_favorite_btn);
        clickItem(dialog(activity, "Bookmark"), 5);
        assertNotNull(dialog(activity, "VIP"));
        assertEquals("", new FavoriteManager(activity).getFavorites().get(5).message);

        click(app.get(), R.id.save_favorite_btn);
        rotate(app);
        assertNull(dialog(app.get(), "Bookmark"));
        click(app.get(), R.id.save_favorite_btn);
        clickItem(dialog(app.get(), "Bookmark"), 1);
        // Rotating while Confirm is open drops it without overwriting slot 1.
        rotate(app);
        assertNull(dialog(app.get(), "Confirm"));
        assertEquals("HAPPY BIRTHDAY", new FavoriteManager(app.get()).getFavorites().get(1).message);
        close(app);
    }

    @Test
    public void loadFavoriteListsNonEmptyAndAppliesPick() {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        click(activity, R.id.load_favorite_btn);
        DialogFragment bookmarks = dialog(activity, "Bookmark");
        // Only the three non-empty favorites are listed, and item 1 of that list is the HAPPY
        // BIRTHDAY favorite.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) find(bookmarks, R.id.recycle)).getAdapter().getItemCount());
        clickItem(bookmarks, 1);
        MarqueeSurfaceView view = preview(activity);
        assertEquals("HAPPY BIRTHDAY", message(activity).getText().toString());
        assertEquals("HAPPY BIRTHDAY", view.getMessage());
        assertEquals(0xffb71c1c, view.getForegroundColor());
        assertEquals(0xfff8bbd0, view.getBackgroundColor());
        assertEquals(2, view.getSpeed());
        assertEquals("border_029", view.getBorderStyle());
        assertEquals(0, view.getMaskStyle());
        // Loaded speed 2 puts the bar at progress 1, the inverse of speed = progress + 1; the
        // selected states of the mask, blink and border buttons and the "T:340" label follow the
        // loaded values.
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.speed_bar)).getProgress());
        assertFalse(activity.findViewById(R.id.mask_btn).isSelected());
        assertFalse(activity.findViewById(R.id.blink_btn).isSelected());
        assertTrue(activity.findViewById(R.id.border_btn).isSelected());
        assertEquals("T:340", ((TextView) activity.findViewById(R.id.textsize_label)).getText().toString());

        click(activity, R.id.shadow_color_btn);
        DialogFragment shadow = dialog(activity, "ShadowDialog");
        // A small-shadow pick is applied first, so the check below can tell whether loading
        // favorite 0 overrides it.
        find(shadow, R.id.small_shadow_radio).performClick();
        clickItem(shadow, 2);
        find(shadow, R.id.positive_btn).performClick();
        click(activity, R.id.load_favorite_btn);
        clickItem(dialog(activity, "Bookmark"), 0);
        click(activity, R.id.shadow_color_btn);
        // Confirming the reopened dialog unchanged applies favorite 0's shadow colour and factor
        // 5, not the earlier small-shadow choice.
        find(dialog(activity, "ShadowDialog"), R.id.positive_btn).performClick();
        idle(10);
        assertEquals(0xff8df9bd, view.getShadowColor());
        assertEquals(5, view.getShadowFactor());
        close(app);
    }
}
