/*
 * Drives the settings activity and the screens it launches under Robolectric, checking that each
 * tap writes the expected value to the "SAVE" preferences and sends the matching intents. Each
 * test sets preferences first, then builds the main screen through open, which fixes the ACCESS
 * flag before setup so the screen reads it on creation. Sub-screens are built from the intent the
 * main screen started, so the path from main screen to sub-screen to stored preference is
 * exercised end to end. Intent counts from record are read only after idle(), so queued sends have
 * been delivered before counting.
 */
package com.melnerix.ios9notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.melnerix.ios9notification.service.ServiceSmartControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens. */
public class SettingsTest extends AppTestSupport {

    /**
     * Writes ACCESS with commit, which is synchronous, before the activity is built, because
     * option taps depend on this flag: with false they only show a toast.
     */
    private MainActivity open(boolean access) {
        prefs("SAVE").edit().putBoolean("ACCESS", access).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the resource id the view's background drawable was created from, so switch state is
     * compared against R.drawable.switch_on or switch_off instead of pixels.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks a dialog button by its DialogInterface constant, then idles so work queued by the
     * click has run before the caller asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * A down event then an up event at the same point, with zero down and event times, forming one
     * tap at (x, y) in the view's own coordinates; no move event is sent.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void screenShowsStoredSwitchesAndStoresScreenSize() {
        // SIGNAL is stored false and CONTROL_NOW true, while BATTERY is left unset, so the battery
        // switch showing on means an absent key reads as on.
        prefs("SAVE").edit().putBoolean("SIGNAL", false).putBoolean("CONTROL_NOW", true).commit();
        MainActivity main = open(true);
        assertEquals(R.drawable.switch_off, background(main.findViewById(R.id.img_signal)));
        assertEquals(R.drawable.switch_on, background(main.findViewById(R.id.img_batty)));
        assertEquals(R.drawable.switch_on, background(main.findViewById(R.id.img_control)));
        // Both sizes must have been written with positive values during setup; the 0 default makes
        // a missing key fail.
        assertTrue(prefs("SAVE").getInt("FULL_SCREEN_HEIGHT", 0) > 0);
        assertTrue(prefs("SAVE").getInt("FULL_SCREEN_WIDTH", 0) > 0);
    }

    @Test
    public void enableOpensAccessSettingsAndOptionsWaitForAccess() {
        // With access off, the enable row must open the system notification-listener settings and
        // every option row must be blocked.
        MainActivity main = open(false);
        main.findViewById(R.id.ln_enable).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(main).getNextStartedActivity().getAction());
        for (int id : new int[]{R.id.ln_signal, R.id.ln_battery, R.id.ln_formatTime, R.id.ln_mobiname,
                R.id.ln_background, R.id.ln_statusbarColor, R.id.ln_textColor, R.id.rlt_control}) {
            // Reset before each click so the toast that is checked belongs to this row and not to
            // an earlier one.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals(main.getString(R.string.enable_melnerix), ShadowToast.getTextOfLatestToast());
        }
        // Only the enable row started an activity; an empty queue here shows that none of the
        // eight blocked rows started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // No switch key may be written while access is off.
        assertFalse(prefs("SAVE").contains("SIGNAL") || prefs("SAVE").contains("BATTERY")
                || prefs("SAVE").contains("CONTROL_NOW"));
    }

    @Test
    public void signalAndBatteryTapsFlipStoreAndTellTheStatusBar() {
        // One signal tap and two battery taps make three intents; the two battery flips end where
        // they began, so the stored true matches the default-on state.
        List<Intent> sent = record("custom-event-name");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_signal).performClick();
        assertFalse(prefs("SAVE").getBoolean("SIGNAL", true));
        assertEquals(R.drawable.switch_off, background(main.findViewById(R.id.img_signal)));
        main.findViewById(R.id.ln_battery).performClick();
        main.findViewById(R.id.ln_battery).performClick();
        assertTrue(prefs("SAVE").getBoolean("BATTERY", false));
        assertEquals(R.drawable.switch_on, background(main.findViewById(R.id.img_batty)));
        // Lets queued broadcasts be delivered before they are counted.
        idle();
        assertEquals(3, sent.size());
    }

    @Test
    public void timeFormatScreenShowsTheClockAndStoresTheTappedFormat() throws Exception {
        List<Intent> sent = record("setFormatTime");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_formatTime).performClick();
        // The format screen is built from the intent the main screen started, so any extras that
        // intent carries reach the new activity.
        Activity screen = Robolectric.buildActivity(SelectFormatTimeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView hour24 = screen.findViewById(R.id.txv_layout_timeHour24hAM);
        // The clock fields are filled asynchronously; waitFor holds until the 24-hour hour text is
        // non-empty before any field is read.
        waitFor(() -> hour24.getText().length() > 0);
        assertEquals(new SimpleDateFormat("HH").format(new Date()), hour24.getText().toString());
        assertEquals(new SimpleDateFormat("hh").format(new Date()),
                ((TextView) screen.findViewById(R.id.txv_layout_timeHour12)).getText().toString());
        assertEquals(new SimpleDateFormat("mm").format(new Date()),
                ((TextView) screen.findViewById(R.id.txv_layout_timeMinuts12hAM)).getText().toString());
        // Each format row stores its own key and the later tap overwrites the earlier one; the two
        // taps give two setFormatTime intents.
        screen.findViewById(R.id.lnl_inforDay24hAM).performClick();
        assertEquals("Time_24", prefs("SAVE").getString("FORMATTIME", ""));
        screen.findViewById(R.id.lnl_inforDayAM12h).performClick();
        assertEquals("AMTime_12", prefs("SAVE").getString("FORMATTIME", ""));
        idle();
        assertEquals(2, sent.size());
    }

    /**
     * Opens the name dialog from the main screen, types the text into its field, presses the given
     * button id (OK or cancel) and checks that the button closes the dialog.
     */
    private void nameDialog(MainActivity main, String text, int button) {
        main.findViewById(R.id.ln_mobiname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText(text);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneNameOkStoresTrimmedNameAndCancelStoresNothing() {
        List<Intent> sent = record("custom_name");
        MainActivity main = open(true);
        // Leading and trailing spaces must be stripped before the name is stored.
        nameDialog(main, "  Alice's phone ", R.id.tv_ok);
        assertEquals("Alice's phone", prefs("SAVE").getString("MOBINAME", null));
        // Cancel keeps the earlier name and sends nothing.
        nameDialog(main, "Bob", R.id.tv_cancle);
        assertEquals("Alice's phone", prefs("SAVE").getString("MOBINAME", null));
        // Blank text trims to an empty string, which is still stored; only the two OK presses
        // produce intents.
        nameDialog(main, "   ", R.id.tv_ok);
        assertEquals("", prefs("SAVE").getString("MOBINAME", null));
        idle();
        assertEquals(2, sent.size());
    }

    /** The media provider as the gallery pick finds it: one image and its file path. */
    public static class MediaProvider extends QueryProvider {
        /**
         * Answers any query with a cursor over the caller's projection and adds a row only when
         * the URI's last segment is 42. The row holds one value, so the screen's query must ask
         * for exactly one column, or MatrixCursor.addRow throws; any other id yields an empty
         * cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("42")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/beach.jpg"});
            }
            return cursor;
        }
    }

    @Test
    public void galleryPickStoresTheImagePath() {
        // Registers the fake provider under MediaStore's authority, so content URIs built from
        // EXTERNAL_CONTENT_URI resolve to it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        List<Intent> sent = record("changeBackground");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked image's URI through the pending result for the pick intent, as the
        // gallery would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")));
        assertEquals("/sdcard/DCIM/beach.jpg", prefs("SAVE").getString("link_background", null));
        // A gallery pick sets the gallery flag and clears the bundled-background flag, the reverse
        // of the bundled path tested below.
        assertTrue(prefs("SAVE").getBoolean("set_background_gallery", false));
        assertFalse(prefs("SAVE").getBoolean("setbackground", true));

        // The screen made anew while the gallery was open takes the pick before it resumes.
        prefs("SAVE").edit().remove("link_background").commit();
        // Built through create and start only, not resume, to stand for a screen recreated while
        // the gallery was in front; the result is then delivered directly with request code 1.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).create().start().get();
        shadowOf(recreated).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")));
        assertEquals("/sdcard/DCIM/beach.jpg", prefs("SAVE").getString("link_background", null));
        idle();
        // One changeBackground intent for each stored pick.
        assertEquals(2, sent.size());
    }

    @Test
    public void bundledBackgroundIsPickedBlurredAndSaved() {
        List<Intent> sent = record("changeBackground");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_newbg).performClick();
        Activity grid = Robolectric.buildActivity(SetBackgroundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView thumbnails = grid.findViewById(R.id.grd_background);
        // The grid offers three bundled wallpapers.
        assertEquals(3, thumbnails.getAdapter().getCount());
        // Builds the second cell's view and clicks its image; its position, 1, must travel to the
        // editor as the "position" extra.
        thumbnails.getAdapter().getView(1, null, thumbnails).findViewById(R.id.img_wallpaper).performClick();
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("position", -1));
        Activity editor = Robolectric.buildActivity(EditBackgroundActivity.class, edit).setup().get();
        ((DiscreteSeekBar) editor.findViewById(R.id.skb_setRadiusBlur)).setProgress(6);
        editor.findViewById(R.id.tv_setRadiusBlur).performClick();
        assertEquals(1, prefs("SAVE").getInt("BACKGROUND", -1));
        assertEquals(6, prefs("SAVE").getInt("blur_radius", -1));
        assertTrue(prefs("SAVE").getBoolean("setbackground", false));
        assertFalse(prefs("SAVE").getBoolean("set_background_gallery", true));
        idle();
        assertEquals(1, sent.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurPreviewSmoothsTheWallpapersEdgeAtTheChosenRadius() {
        // Built without an intent, so the editor starts with no position extra.
        Activity editor = Robolectric.buildActivity(EditBackgroundActivity.class).setup().get();
        // An 80×80 image that is black on the left and white from x = 40, so a blur can change
        // only the columns around the middle.
        Bitmap halves = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(halves).drawRect(40, 0, 80, 80, white);
        ImageView wallpaper = editor.findViewById(R.id.img_wallpaper);
        // FIT_XY stretches the image over the whole view, which puts the black-white edge at the
        // view's horizontal centre.
        wallpaper.setScaleType(ImageView.ScaleType.FIT_XY);
        wallpaper.setImageBitmap(halves);
        View blur = editor.findViewById(R.id.blurring_view);
        int[] edges = new int[2];
        // Progress is radius × 6, so the two passes use blur 0 and then blur 6.
        for (int radius = 0; radius < 2; radius++) {
            ((DiscreteSeekBar) editor.findViewById(R.id.skb_setRadiusBlur)).setProgress(radius * 6);
            Bitmap shown = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
            blur.draw(new Canvas(shown));
            // Samples the middle row: 4 px from the left must stay near black (red below 20), 5 px
            // from the right near white (red above 235), and the point 12 px left of centre is
            // recorded.
            int y = blur.getHeight() / 2;
            assertTrue(Color.red(shown.getPixel(4, y)) < 20);
            assertTrue(Color.red(shown.getPixel(blur.getWidth() - 5, y)) > 235);
            edges[radius] = Color.red(shown.getPixel(blur.getWidth() / 2 - 12, y));
        }
        // At blur 6 the sample left of the edge must be more than 40 red levels brighter than with
        // no blur; for example, 5 at blur 0 needs a value above 45.
        assertTrue("radius 6 spreads the white half " + edges[1] + " > " + edges[0], edges[1] > edges[0] + 40);
    }

    @Test
    public void colourDialogPreviewsOkStoresAndCancelRestores() {
        List<Intent> sent = record("setColorStatusBar");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_statusbarColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A tap at the picker's top-left corner picks a colour that is sent as a preview before
        // OK; that previewed value is what OK must store.
        tap(find(dialog.getWindow().getDecorView(), ColorPickerView.class), 0, 0);
        idle();
        int picked = sent.get(0).getIntExtra("color", 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(picked, prefs("SAVE").getInt("SETSTATUSBAR", 0));

        main.findViewById(R.id.ln_statusbarColor).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second tap elsewhere changes the preview; cancel must keep the stored colour and send
        // it again, so the last intent carries the first pick.
        tap(find(dialog.getWindow().getDecorView(), ColorPickerView.class), 200, 100);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertEquals(picked, prefs("SAVE").getInt("SETSTATUSBAR", 0));
        assertEquals(picked, sent.get(sent.size() - 1).getIntExtra("color", 0));
    }

    @Test
    public void colourScreenDoneStoresThePickedColour() {
        // Pressing done with no touch stores the colour the screen loaded, here red.
        prefs("SAVE").edit().putInt("SETSTATUSBAR", Color.RED).commit();
        Robolectric.buildActivity(SetColorStatusbarActivity.class).setup().get()
                .findViewById(R.id.tv_doneSetColorStatusBar).performClick();
        assertEquals(Color.RED, prefs("SAVE").getInt("SETSTATUSBAR", 0));

        // Recording starts only now, so sends from the first screen are not counted.
        List<Intent> sent = record("setColorStatusBar");
        Activity screen = Robolectric.buildActivity(SetColorStatusbarActivity.class).setup().get();
        tap(screen.findViewById(R.id.colorPickerView), 100, 50);
        idle();
        int picked = sent.get(0).getIntExtra("color", 0);
        // The tap at (100, 50) must give a non-zero colour, so the later equality cannot pass on
        // the 0 default.
        assertNotEquals(0, picked);
        screen.findViewById(R.id.tv_doneSetColorStatusBar).performClick();
        assertEquals(picked, prefs("SAVE").getInt("SETSTATUSBAR", 0));
        // Done reopens the main screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textScreenStoresAndSendsColourFontAndSize() throws Exception {
        List<Intent> sent = record("setColorTextStatusBar", "setFontTextStatusBar", "setFontSize");
        MainActivity main = open(true);
        main.findViewById(R.id.ln_textColor).performClick();
        Activity screen = Robolectric.buildActivity(SetTextStatusbarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View strip = screen.findViewById(R.id.linePickerColorText);
        // Lays out the window so the colour strip has a width; without layout getWidth is 0 and
        // the tap would land at x = -1.
        layout(screen.getWindow().getDecorView());
        // Taps one pixel inside the strip's right end.
        tap(strip, strip.getWidth() - 1, 1);
        ListView fonts = screen.findViewById(R.id.lv_font_statutsbar);
        // The font list has one entry for each file under assets/fonts.
        assertEquals(app().getAssets().list("fonts").length, fonts.getAdapter().getCount());
        // Clicks the entry at index 1, which must be DejaVuSerif.ttf.
        fonts.performItemClick(null, 1, 1);
        ((DiscreteSeekBar) screen.findViewById(R.id.skb_setFontSize)).setProgress(20);
        idle();
        // The three intents arrive in the order of the actions: colour, font, then size.
        int colour = sent.get(0).getIntExtra("colorText", 0);
        assertEquals(colour, prefs("SAVE").getInt("SET_COLOR_TEXT_STATUSBAR", 0));
        assertEquals("DejaVuSerif.ttf", sent.get(1).getStringExtra("nameFont"));
        assertEquals("DejaVuSerif.ttf", prefs("SAVE").getString("SET_FONT_TEXT_STATUSBAR", ""));
        assertEquals(20, sent.get(2).getIntExtra("fontSize", 0));
        assertEquals(20, prefs("SAVE").getInt("font_size", 0));
    }

    @Test
    public void controlSwitchStartsStopsAndPlacesTheControlCentre() {
        List<Intent> sent = record("hideListControl");
        MainActivity main = open(true);
        main.findViewById(R.id.rlt_control).performClick();
        // Turning the switch on asks for a position; choosing bottom stores it, sets CONTROL_NOW
        // and starts ServiceSmartControl.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Bottom).performClick();
        assertEquals("bottom", prefs("SAVE").getString("position_smartcontrol", ""));
        assertTrue(prefs("SAVE").getBoolean("CONTROL_NOW", false));
        assertEquals(ServiceSmartControl.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // A second tap turns the switch off without a dialog and stops the service.
        main.findViewById(R.id.rlt_control).performClick();
        assertFalse(prefs("SAVE").getBoolean("CONTROL_NOW", true));
        assertEquals(ServiceSmartControl.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.switch_off, background(main.findViewById(R.id.img_control)));
        // A third tap turns it back on and shows the position dialog again.
        main.findViewById(R.id.rlt_control).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Top).performClick();
        assertEquals("top", prefs("SAVE").getString("position_smartcontrol", ""));
        idle();
        // One intent for each change, in order: bottom sends false, switching off sends false, and
        // top sends true.
        assertEquals(3, sent.size());
        assertFalse(sent.get(0).getBooleanExtra("hideListControl", true));
        assertFalse(sent.get(1).getBooleanExtra("hideListControl", true));
        assertTrue(sent.get(2).getBooleanExtra("hideListControl", false));
    }

    @Test
    public void privacyLinkAndRatingPrompt() {
        // Opened without access; the privacy link and the rating prompt work regardless.
        MainActivity main = open(false);
        main.findViewById(R.id.rlt_PrivacyPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Back shows a rating dialog; the positive button stores 1, opens the store page and keeps
        // the screen open.
        main.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs("melnerix").getInt("check", 0));
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getData().toString());
        assertFalse(main.isFinishing());

        // The counter goes back to 0 so the next back press shows the dialog again; neutral
        // finishes the screen and leaves the counter at 0.
        prefs("melnerix").edit().putInt("check", 0).commit();
        main.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
        assertEquals(0, prefs("melnerix").getInt("check", -1));
    }
}
