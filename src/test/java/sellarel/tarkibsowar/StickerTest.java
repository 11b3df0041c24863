package sellarel.tarkibsowar;

import static org.junit.Assert.*;
import static sellarel.tarkibsowar.EditorTest.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest
{
    /**
     * Pixel colour the test expects wherever a sticker is drawn.
     */
    static final int BLUE = Color.rgb(0x1E, 0x88, 0xE5);

    static void drag(View view, float fromX, float fromY, float toX, float toY)
    {
        // Only one move is sent, so the drag jumps straight from start to end.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * A sticker counts as in edit when its own drawing holds red.
     */
    static boolean inEdit(View sticker)
    {
        return hasRed(draw(sticker));
    }

    @Test
    public void stickersAreAddedSelectedMovedResizedAndDeleted()
    {
        EditingActivity editor = startEditor(photo());
        editor.findViewById(R.id.llSticker).performClick();
        GridView grid = editor.findViewById(R.id.gridStickerList);
        grid.performItemClick(null, 0, 0);
        // Items 0 and 1 add two stickers, and only the latest added is in edit.
        grid.performItemClick(null, 1, 1);

        // The frame is 320 x 310: each 64 px sticker starts with its centre at (160, 155).
        ViewGroup frame = editor.findViewById(R.id.Insta_fl_Main);
        // Two children come before the stickers, so the stickers sit at 2 and 3.
        assertEquals(4, frame.getChildCount());
        View first = frame.getChildAt(2), second = frame.getChildAt(3);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // The second moves aside; a touch there then reaches the first, beneath it.
        drag(frame, 160, 155, 60, 155);
        // Touching the first lifts it to the last child and puts it in edit.
        drag(frame, 160, 155, 210, 155);
        assertSame(first, frame.getChildAt(3));
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        assertEquals(BLUE, draw(frame).getPixel(210, 155));

        // The resize control, from (242, 187) to twice as far from the centre: twice the size.
        assertNotEquals(BLUE, draw(frame).getPixel(165, 155));
        // The first is now centred at (210, 155), so its control's offset (32, 32) doubles to (64,
        // 64).
        drag(frame, 242, 187, 274, 219);
        // At 128 px the sticker reaches 64 px left of 210, past 165.
        assertEquals(BLUE, draw(frame).getPixel(165, 155));

        // A tap on the photo takes the sticker out of edit.
        touch(frame, MotionEvent.ACTION_DOWN, 160, 240);
        touch(frame, MotionEvent.ACTION_UP, 160, 240);
        assertFalse(inEdit(first));

        touch(frame, MotionEvent.ACTION_DOWN, 60, 155);
        touch(frame, MotionEvent.ACTION_UP, 60, 155);
        assertTrue(inEdit(second));
        // Offset (-32, -32) from the second's centre (60, 155) is its delete corner.
        touch(frame, MotionEvent.ACTION_DOWN, 28, 123);
        assertEquals(3, frame.getChildCount());
        assertSame(first, frame.getChildAt(2));
    }
}
