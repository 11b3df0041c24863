/*
 * Robolectric tests that run the app as a user would. pick delivers a PNG of a test bitmap through
 * the launcher's content resolver, startEditor opens EditingActivity with the intent the launcher
 * started, and each test then clicks tools, moves seek bars or sends touches. Results are read
 * either from the bitmap an ImageView holds, via shown, or from its drawn pixels, via draw, which
 * include colour filters. idle runs the paused main looper so that layout happens. SaveShareTest
 * reuses these helpers through a static import.
 */
package sellarel.tarkibsowar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
    /**
     * The two colours differ widely in red, 200 against 40, so any blur across their edge gives
     * reds strictly between.
     */
    static final int A = Color.rgb(200, 120, 60), B = Color.rgb(40, 80, 200);

    /** 120 x 90: colour A left of x = 90, colour B from there on, a sharp edge. */
    static Bitmap photo()
    {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // ARGB_8888 stores each pixel exactly, so setPixel and getPixel round-trip.
        photo.eraseColor(A);
        for (int y = 0; y < 90; y++)
            for (int x = 90; x < 120; x++)
                photo.setPixel(x, y, B);
        return photo;
    }

    static MainActivity pick(Bitmap photo, int resultCode)
    {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent pickIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        assertEquals("image/*", pickIntent.getType());

        Uri uri = Uri.parse("content://media/picked/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded photo matches the test bitmap pixel for pixel; the
        // quality value is ignored for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The resolver shadow serves these bytes when the launcher opens the Uri.
        shadowOf(launcher.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result to onActivityResult as if the picker had returned.
        shadowOf(launcher).receiveResult(pickIntent, resultCode, new Intent().setData(uri));
        return launcher;
    }

    /** Starts the app, picks the photo and opens the editor on it, as a user does. */
    static EditingActivity startEditor(Bitmap photo)
    {
        Intent next = shadowOf(pick(photo, Activity.RESULT_OK)).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), next.getComponent().getClassName());
        // Building with the started intent launches the editor as the launcher would.
        return Robolectric.buildActivity(EditingActivity.class, next).setup().get();
    }

    static Bitmap shown(ImageView view)
    {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Runs what is due on the main thread, layout and drawing among it. */
    static void idle()
    {
        // Robolectric's main looper is paused; advancing it 20 ms runs posted layout and drawing
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static Bitmap draw(View view)
    {
        // Layout must have run before the view's size is read.
        idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing goes through the view's colour filter, so effects show here but not in shown.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(View view, int action, float x, float y)
    {
        // The idle before lets layout place the children to be hit; the one after runs the layout
        // the event requested.
        idle();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Whether the bitmap shows the red of a sticker's delete control. */
    static boolean hasRed(Bitmap bitmap)
    {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                int p = bitmap.getPixel(x, y);
                // The loose thresholds leave room for anti-aliasing and JPEG compression.
                if (Color.alpha(p) > 200 && Color.red(p) > 220 && Color.green(p) < 60 && Color.blue(p) < 60)
                    return true;
            }
        return false;
    }

    static void assertColour(int expected, int actual)
    {
        // A tolerance of 2 per channel absorbs rounding in the filter; the failure message is the
        // actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
            && Math.abs(Color.green(expected) - Color.green(actual)) <= 2 && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    int colour(EditingActivity editor, int id)
    {
        return editor.getResources().getColor(id);
    }

    @Test
    public void startShowsThePickedPhotoOverABlurredCopy()
    {
        EditingActivity editor = startEditor(photo());
        assertTrue(shown((ImageView) editor.findViewById(R.id.Insta_iv_Original_Image)).sameAs(photo()));
        Bitmap background = shown((ImageView) editor.findViewById(R.id.Insta_bg));
        // x = 88 is two pixels left of the edge at 90, so a blurred background mixes some B in
        // there.
        int edge = Color.red(background.getPixel(88, 45));
        assertTrue(edge < Color.red(A) && edge > Color.red(B));
    }

    @Test
    public void cancelledPickStartsNothing()
    {
        assertNull(shadowOf(pick(photo(), Activity.RESULT_CANCELED)).getNextStartedActivity());
    }

    @Test
    public void blurSeekBarBlursMoreWithALargerRadiusAndATapOnThePhotoClosesIt()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.llBlur).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_blur).getVisibility());
        assertEquals(colour(editor, R.color.custom_main), ((TextView) editor.findViewById(R.id.tv_Blur)).getCurrentTextColor());

        SeekBar seekBar = editor.findViewById(R.id.seekbar);
        ImageView background = editor.findViewById(R.id.Insta_bg);
        seekBar.setProgress(2);
        Bitmap radius2 = shown(background);
        // At x = 86, four pixels from the edge, a radius of 2 leaves A exact while 25 reaches B.
        assertEquals(A, radius2.getPixel(86, 45));
        seekBar.setProgress(25);
        assertTrue(Color.red(shown(background).getPixel(86, 45)) < Color.red(A));
        seekBar.setProgress(0);
        // Expects progress 0 to give the same bitmap as progress 2.
        assertTrue(shown(background).sameAs(radius2));

        // Expects a tap on the photo to hide the blur panel and turn the label white again.
        editor.findViewById(R.id.Insta_iv_Original_Image).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.fl_blur).getVisibility());
        assertEquals(Color.WHITE, ((TextView) editor.findViewById(R.id.tv_Blur)).getCurrentTextColor());
    }

    @Test
    public void tappedEffectChangesThePhotoAndEffectZeroGivesItBack()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.llEffact).performClick();
        View list = editor.findViewById(R.id.Hl_Effct);
        View original = editor.findViewById(R.id.Insta_iv_Original_Image);
        // With 72 px items, x = 108 falls in item 1 (72 to 144), the grey effect; item 0 spans 0
        // to 72.
        touch(list, MotionEvent.ACTION_DOWN, 108, 36);
        touch(list, MotionEvent.ACTION_UP, 108, 36);
        Bitmap grey = draw(original);
        int p = grey.getPixel(grey.getWidth() / 2, grey.getHeight() / 2);
        assertNotEquals(A, p);
        // Grey means equal channels; the grey of A comes to about 137.
        assertColour(Color.rgb(Color.green(p), Color.green(p), Color.green(p)), p);

        touch(list, MotionEvent.ACTION_DOWN, 36, 36);
        touch(list, MotionEvent.ACTION_UP, 36, 36);
        // Effect 0 clears the filter, so the exact A returns.
        assertEquals(A, draw(original).getPixel(grey.getWidth() / 2, grey.getHeight() / 2));

        // Every effect gives its own look.
        java.util.Set<Integer> looks = new java.util.HashSet<>();
        for (int i = 0; i < 19; i++)
        {
            ((android.widget.AdapterView<?>) list).performItemClick(null, i, i);
            looks.add(draw(original).getPixel(grey.getWidth() / 2, grey.getHeight() / 2));
        }
        // Nineteen distinct centre colours show that each effect changes A in its own way.
        assertEquals(19, looks.size());
    }

    @Test
    public void effectListReportsTheItemReachedByScrolling()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.llEffact).performClick();
        View list = editor.findViewById(R.id.Hl_Effct);
        // The two moves give distanceX of 100 and then 180.
        touch(list, MotionEvent.ACTION_DOWN, 300, 36);
        touch(list, MotionEvent.ACTION_MOVE, 200, 36);
        touch(list, MotionEvent.ACTION_MOVE, 20, 36);
        touch(list, MotionEvent.ACTION_UP, 20, 36);
        // Scrolled by 280 px, items 72 px wide: x = 36 is on item 4, the warmer look.
        touch(list, MotionEvent.ACTION_DOWN, 36, 36);
        touch(list, MotionEvent.ACTION_UP, 36, 36);
        Bitmap shown = draw(editor.findViewById(R.id.Insta_iv_Original_Image));
        // Warmer multiplies red by 1.2 and blue by 0.8: (200, 120, 60) becomes (240, 120, 48).
        assertColour(Color.rgb(240, 120, 48), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void sizeSeekBarPadsThePhoto()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.llSize).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_size).getVisibility());
        View original = editor.findViewById(R.id.Insta_iv_Original_Image);
        // Expects a top padding of 50 before the seek bar moves, then 120 on every side.
        assertEquals(50, original.getPaddingTop());
        ((SeekBar) editor.findViewById(R.id.seekbar1)).setProgress(120);
        assertEquals(120, original.getPaddingLeft());
        assertEquals(120, original.getPaddingTop());
        assertEquals(120, original.getPaddingRight());
        assertEquals(120, original.getPaddingBottom());
    }

    @Test
    public void shadowToolTogglesTheShadowedPhoto()
    {
        // Wide and transparent: the white inset runs from 5% of the height to 95% of it.
        Bitmap transparent = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent.
        EditingActivity editor = startEditor(transparent);
        ImageView original = editor.findViewById(R.id.Insta_iv_Original_Image);
        TextView label = editor.findViewById(R.id.tv_Shadow);

        editor.findViewById(R.id.llShadow).performClick();
        Bitmap shadowed = shown(original);
        // Expects the shadowed image 20 px wider and taller than the 200 x 40 photo.
        assertEquals(220, shadowed.getWidth());
        assertEquals(60, shadowed.getHeight());
        assertEquals(Color.WHITE, shadowed.getPixel(100, 5));
        int black = shadowed.getPixel(100, 1);
        // Above the white inset, y = 1 holds translucent black.
        assertTrue(Color.alpha(black) < 0xC0 && Color.red(black) == 0);
        // Near the bottom right corner the shadow is not fully transparent.
        assertTrue(Color.alpha(shadowed.getPixel(212, 52)) > 0);
        assertEquals(colour(editor, R.color.custom_main), label.getCurrentTextColor());

        editor.findViewById(R.id.llShadow).performClick();
        // A second tap gives the photo back exactly and resets the label.
        assertTrue(shown(original).sameAs(transparent));
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void backAsksBeforeLeaving()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.iv_back).performClick();
        // The latest dialog is the one opened by the back icon.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The ad view is expected visible while a network is reported and gone when none is.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adView).getVisibility());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        editor.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.adView).getVisibility());
        dialog.findViewById(R.id.btn_yes).performClick();
        // Yes finishes the editor, where No only dismissed the dialog.
        assertTrue(editor.isFinishing());
    }
}
