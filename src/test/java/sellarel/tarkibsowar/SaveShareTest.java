/*
 * Robolectric tests of the path from the editor's done button to the share screen, reusing
 * EditorTest's pick and editor helpers, and of cropTransparent's bounds. The saved file is found
 * through Globals.savedImagePath, so each test relies on the editor setting it.
 */
package sellarel.tarkibsowar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sellarel.tarkibsowar.EditorTest.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.Globals;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest
{
    @Test
    public void doneSavesTheFrameAndShareSendsTheFile() throws Exception
    {
        EditingActivity editor = startEditor(photo());
        // Opens the sticker panel and adds the first sticker, then idles so it is laid out before
        // saving.
        editor.findViewById(R.id.llSticker).performClick();
        ((GridView) editor.findViewById(R.id.gridStickerList)).performItemClick(null, 0, 0);
        idle();
        editor.findViewById(R.id.iv_done).performClick();

        File saved = new File(Globals.savedImagePath);
        Bitmap jpeg = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(saved.toPath())));
        // Expects the saved JPEG to be 320 x 310.
        assertEquals(320, jpeg.getWidth());
        assertEquals(310, jpeg.getHeight());
        // No delete-control red means the edit decorations are not saved with the sticker.
        assertFalse(hasRed(jpeg));
        List<Intent> broadcasts = shadowOf(editor).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShare.class.getName(), next.getComponent().getClassName());
        SaveShare saveShare = Robolectric.buildActivity(SaveShare.class, next).setup().get();
        // The share screen shows the very Bitmap object stored in Globals.finalBitmap.
        assertSame(Globals.finalBitmap, shown((ImageView) saveShare.findViewById(R.id.iv_saved)));

        saveShare.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(saveShare).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFrameThatCannotBeSavedSaysSoAndOpensNoShareScreen()
    {
        // An all-transparent photo is expected to fail saving: no file, no next screen and the
        // save_failed toast.
        EditingActivity editor = startEditor(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        editor.findViewById(R.id.iv_done).performClick();
        assertFalse(new File(Globals.savedImagePath).exists());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropTransparentKeepsTheOpaquePartOrGivesNull()
    {
        EditingActivity editor = startEditor(photo());
        Bitmap picture = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        // A picture with no opaque pixel crops to null.
        assertNull(editor.cropTransparent(picture));
        picture.setPixel(2, 3, 0xFF0000FF);
        picture.setPixel(4, 4, 0xFF0000FF);
        Bitmap cropped = editor.cropTransparent(picture);
        // Opaque pixels at (2, 3) and (4, 4) bound x from 2 to 4 and y from 3 to 4, so the result
        // is 3 wide and 2 high.
        assertEquals(3, cropped.getWidth());
        assertEquals(2, cropped.getHeight());
    }
}
