// Stand-in for the Blurry library (jp.wasabeef:blurry): blurs a bitmap with a box blur of the given
// radius and sets the result into an ImageView. Maven Central serves Blurry, but it blurs through
// RenderScript, whose native calls do nothing under Robolectric, so there it gives back the bitmap
// unblurred.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class Blurry
{
    private int radius = 10;
    private Bitmap source;

    public static Blurry with(Context context)
    {
        return new Blurry();
    }

    public Blurry radius(int radius)
    {
        this.radius = radius;
        return this;
    }

    public Blurry from(Bitmap bitmap)
    {
        source = bitmap;
        return this;
    }

    public void into(ImageView view)
    {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, rows, w, h, 1, w);
        pass(rows, pixels, h, w, w, 1);
        view.setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
    }

    /** Averages each pixel of every line with the radius pixels on either side, edges repeated. */
    private void pass(int[] in, int[] out, int length, int lines, int step, int lineStep)
    {
        for (int line = 0; line < lines; line++)
        {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int j = -radius; j <= radius; j++)
                add(sum, in[start + clamp(j, length) * step], 1);
            for (int i = 0; i < length; i++)
            {
                int pixel = 0;
                for (int c = 0; c < 4; c++)
                    pixel |= (sum[c] / (2 * radius + 1)) << (24 - 8 * c);
                out[start + i * step] = pixel;
                add(sum, in[start + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[start + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static int clamp(int i, int length)
    {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static void add(int[] sum, int pixel, int sign)
    {
        for (int c = 0; c < 4; c++)
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 255);
    }
}
