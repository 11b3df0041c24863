/*
 * Keeps a sticker bitmap and a Matrix from bitmap to view coordinates; onDraw draws through the
 * matrix and, in edit, outlines the mapped corners and puts the controls on two of them. A down
 * event decides the mode: the delete control calls onDelete, the resize control starts RESIZE, and
 * a press on the sticker reports it and starts DRAG. Move events then change the matrix from the
 * last touch point, and up or cancel ends the mode. setImageResource must come before the first
 * sizing and drawing, which read the bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import sellarel.tarkibsowar.R;

/**
 * A sticker that fills its frame and draws its image at its own place, size and angle inside it,
 * starting in the centre. In edit it has a border, a delete control at its top left corner and a
 * resize-and-rotate control at its bottom right one.
 */
public class StickerImageView extends ImageView
{
    public interface OperationListener
    {
        void onDelete();

        void onSelect(StickerImageView sticker);

        void onBringToFront(StickerImageView sticker);
    }

    /**
     * Mode is set on down and cleared on up or cancel; with NONE a move only redraws.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    /**
     * Every change is post-concatenated, so drags, scales and rotations act in view coordinates.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteControl;
    private final Bitmap resizeControl;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Called on delete, select and raise without a null check, so it must be set before touches
     * arrive.
     */
    private OperationListener listener;
    private int mode = NONE;
    /**
     * The previous event's point, updated after every handled event, including the down that
     * starts a gesture.
     */
    private float lastX, lastY;

    public StickerImageView(Context context)
    {
        super(context);
        deleteControl = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeControl = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    @Override
    public void setImageResource(int resId)
    {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit)
    {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Only the first sizing centres the sticker; later size changes keep its place. A 100x100
        // bitmap in a 320x310 view is moved to (110, 105).
        if (oldw == 0 && oldh == 0)
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
    }

    /** The sticker's four corners in the view, clockwise from the top left. */
    private float[] corners()
    {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // Gives the order top left, top right, bottom right, bottom left, so c[0..1] and c[4..5]
        // stay the delete and resize corners after rotation.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit)
            return;

        float[] c = corners();
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        canvas.drawBitmap(deleteControl, c[0] - deleteControl.getWidth() / 2f, c[1] - deleteControl.getHeight() / 2f, paint);
        canvas.drawBitmap(resizeControl, c[4] - resizeControl.getWidth() / 2f, c[5] - resizeControl.getHeight() / 2f, paint);
    }

    private static boolean onControl(Bitmap control, float cx, float cy, float x, float y)
    {
        // A touch counts when it is within half the control's width of the corner, a circle around
        // the control's centre.
        return Math.hypot(x - cx, y - cy) <= control.getWidth() / 2f;
    }

    private boolean onSticker(float x, float y)
    {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap coordinates makes the hit test follow rotation and
        // scaling.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before resize and returns at once, leaving the mode unchanged.
                if (inEdit && onControl(deleteControl, c[0], c[1], x, y))
                {
                    listener.onDelete();
                    return true;
                }
                // Outside both controls and the sticker the down returns false, so the enclosing
                // ViewGroup can offer the touch to views below.
                if (inEdit && onControl(resizeControl, c[4], c[5], x, y))
                    mode = RESIZE;
                else if (onSticker(x, y))
                {
                    // A sticker not in edit asks to be selected; either way it is raised and
                    // dragging starts.
                    if (!inEdit)
                        listener.onSelect(this);
                    listener.onBringToFront(this);
                    mode = DRAG;
                }
                else
                    return false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                    matrix.postTranslate(x - lastX, y - lastY);
                else if (mode == RESIZE)
                {
                    // Scales and rotates about the centre, as the control moves away and around.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Worked: with the centre at (100, 100), moving from (150, 100) to (100, 200)
                    // doubles the distance from 50 to 100, so scale is 2, and turns the angle by
                    // +90 degrees.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    double angle = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate((float) Math.toDegrees(angle), centre[0], centre[1]);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Deltas are measured from the previous event, so each move applies only its own step.
        lastX = x;
        lastY = y;
        return true;
    }
}
