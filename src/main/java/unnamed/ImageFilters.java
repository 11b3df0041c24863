/*
 * Each applyEffect method sets one 4x5 colour matrix as the view's colour filter, or clears the
 * filter for effect 0. The bitmap stays unchanged; only drawing is affected. Setting a filter
 * replaces the previous one, so effects never stack.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The effects of the effect list, each a colour matrix set as the ImageView's colour filter. Rows
 * give red, green, blue and alpha from (R, G, B, A, 1).
 */
public class ImageFilters
{
    /**
     * The 20 floats are read row by row: each output channel is its row's weights times R, G, B
     * and A plus the fifth value as an offset, clamped to 0..255.
     */
    private static void apply(ImageView view, float... matrix)
    {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** The photo as it is. */
    public static void applyEffect0(ImageView view)
    {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view)
    {
        // The three weights sum to 1, so all channels get the same grey and white stays white;
        // colour (200, 120, 60) gives about 137.
        apply(view, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view)
    {
        apply(view, .393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Inverted. */
    public static void applyEffect3(ImageView view)
    {
        // Each channel becomes 255 minus itself, so 200 turns into 55.
        apply(view, -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
    }

    /** Warmer. */
    public static void applyEffect4(ImageView view)
    {
        // Red is raised by a fifth and blue lowered by a fifth: (200, 120, 60) becomes (240, 120,
        // 48).
        apply(view, 1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Cooler. */
    public static void applyEffect5(ImageView view)
    {
        apply(view, .8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Brighter. */
    public static void applyEffect6(ImageView view)
    {
        // Adds 40 to each channel; inputs of 215 and above end at 255.
        apply(view, 1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0);
    }

    /** Stronger contrast. */
    public static void applyEffect7(ImageView view)
    {
        // Keeps 128 in place (1.5 * 128 - 64 = 128) and spreads other values away from it.
        apply(view, 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0);
    }

    /** Darker. */
    public static void applyEffect8(ImageView view)
    {
        apply(view, .7f, 0, 0, 0, 0, 0, .7f, 0, 0, 0, 0, 0, .7f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** More saturated. */
    public static void applyEffect9(ImageView view)
    {
        // Each row sums to 1, so greys stay unchanged while differences between channels grow.
        apply(view, 1.63f, -.572f, -.058f, 0, 0, -.17f, 1.228f, -.058f, 0, 0, -.17f, -.572f, 1.742f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Faded. */
    public static void applyEffect10(ImageView view)
    {
        // Squeezes the range 0..255 into 60..213.
        apply(view, .6f, 0, 0, 0, 60, 0, .6f, 0, 0, 60, 0, 0, .6f, 0, 60, 0, 0, 0, 1, 0);
    }

    /** Red tint. */
    public static void applyEffect11(ImageView view)
    {
        apply(view, 1, 0, 0, 0, 60, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Green tint. */
    public static void applyEffect12(ImageView view)
    {
        apply(view, 1, 0, 0, 0, 0, 0, 1, 0, 0, 50, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Blue tint. */
    public static void applyEffect13(ImageView view)
    {
        apply(view, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0);
    }

    /** Red and blue swapped. */
    public static void applyEffect14(ImageView view)
    {
        // Red takes the blue input and blue the red one; green passes through.
        apply(view, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Black and white, strong. */
    public static void applyEffect15(ImageView view)
    {
        // The grey weights times 1.5 with 64 subtracted, so the grey is also stretched in
        // contrast.
        apply(view, .449f, .881f, .171f, 0, -64, .449f, .881f, .171f, 0, -64, .449f, .881f, .171f, 0, -64, 0, 0, 0, 1, 0);
    }

    /** Vintage. */
    public static void applyEffect16(ImageView view)
    {
        apply(view, .9f, .5f, .1f, 0, 0, .3f, .8f, .1f, 0, 0, .2f, .3f, .5f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Purple. */
    public static void applyEffect17(ImageView view)
    {
        apply(view, 1.1f, 0, 0, 0, 20, 0, .8f, 0, 0, 0, 0, 0, 1.1f, 0, 20, 0, 0, 0, 1, 0);
    }

    /** Cross-processed. */
    public static void applyEffect18(ImageView view)
    {
        apply(view, 1.438f, -.062f, -.062f, 0, 0, -.122f, 1.378f, -.122f, 0, 0, -.016f, -.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0);
    }
}
