package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

import sellarel.tarkibsowar.R;

/**
 * The state the screens share: the picked photo, the saved picture and the sticker list.
 */
public class Globals
{
    /**
     * Static fields live as long as the process; MainActivity sets this before the editor starts.
     */
    public static Bitmap selectedBitmap;
    public static Bitmap finalBitmap;
    /**
     * SaveShare shares the file at this path.
     */
    public static String savedImagePath;
    /** The folder under external storage that saved pictures go to. */
    public static String folderName = "TarkibSowar";
    public static ArrayList<Integer> stickerIds = new ArrayList<>();

    /** Fills stickerIds afresh, so that it never holds a sticker twice. */
    public static void loadStickers()
    {
        // Clearing first means repeated calls never add a sticker twice.
        stickerIds.clear();
        stickerIds.add(R.drawable.sticker1);
        stickerIds.add(R.drawable.sticker2);
        stickerIds.add(R.drawable.sticker3);
        stickerIds.add(R.drawable.sticker4);
    }
}
