/*
 * Photo editing screen that shows the bitmap from Globals.selectedBitmap over a blurred copy of
 * itself inside mainFrame. It lets the user apply one of nineteen filters, set the background blur
 * and the image padding, switch a drop-shadow rendering on and off, and place stickers. Every
 * toolbar or image tap goes through onClick, which first takes the active sticker out of edit
 * mode, turns all five buttons white and hides every panel, then opens the chosen one. On done,
 * mainFrame is drawn into a bitmap, trimmed to its non-transparent bounds, saved as a JPEG on
 * external storage and passed to SaveShare through Globals. An interstitial ad is requested at
 * creation and again after each close, and shown after a save or on leaving through the exit
 * dialog.
 */
package sellarel.tarkibsowar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.blurry.Blurry;

import unnamed.Globals;
import unnamed.ImageFilters;
import unnamed.EffectAdapter;
import unnamed.EffectItem;
import unnamed.StickerAdapter;
import unnamed.DeselectListener;
import unnamed.StickerImageView;

public class EditingActivity extends Activity implements View.OnClickListener
{
    private ImageView backButton;
    private ImageView doneButton;

    private FrameLayout mainFrame;
    private ImageView originalImage;
    private ImageView backgroundImage;
    private Bitmap originalBitmap;
    /**
     * Radius passed to Blurry for the background, read by applyBlur on every call; the blur seek
     * bar keeps it between 2 and 25.
     */
    private int blurRadius = 12;

    private FrameLayout listPanel;
    /**
     * Padding in pixels on all four sides of originalImage, written by the size seek bar (0 to
     * 200).
     */
    private int imagePadding = 50;
    private LinearLayout sizePanel;
    private SeekBar sizeSeekBar;
    private LinearLayout blurPanel;
    private SeekBar blurSeekBar;
    /**
     * True while originalImage shows the plain bitmap; the shadow button flips it and shows the
     * shadow rendering when it becomes false.
     */
    public boolean shadowEnabled=true;
    private HorizontalListView effectList;
    /**
     * One entry per filter; list position i is handled by case i of the switch in setupEffectList.
     */
    ArrayList<EffectItem> effectItems;

    private GridView stickerGrid;
    private StickerAdapter stickerAdapter;
    private EffectAdapter effectAdapter;
    /**
     * Sticker now in edit mode, or null until the first sticker is added; activateSticker and
     * onSelect clear the previous one, so at most one is in edit at a time.
     */
    private StickerImageView activeSticker;
    /**
     * Stickers in mainFrame in stacking order, with the front-most last; onDelete and
     * onBringToFront keep it matched to mainFrame.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private InterstitialAd adHelper;

    /**
     * Takes the active sticker out of edit mode but keeps the reference, so a later
     * activateSticker or onSelect can still clear it; every onClick case and every new sticker
     * call this first.
     */
    DeselectListener editListener = new DeselectListener()
    {
        @Override
        public void onDeselect()
        {
            if(activeSticker!=null)
                activeSticker.setInEdit(false);
        }
    };

    private ImageView effectIcon;
    private TextView effectLabel;
    private LinearLayout effectButton;
    private ImageView blurIcon;
    private TextView blurLabel;
    private LinearLayout blurButton;
    private ImageView sizeIcon;
    private TextView sizeLabel;
    private LinearLayout sizeButton;
    private ImageView shadowIcon;
    private TextView shadowLabel;
    private LinearLayout shadowButton;
    private ImageView stickerIcon;
    private TextView stickerLabel;
    private LinearLayout stickerButton;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);

        // The previous screen must fill Globals.selectedBitmap before this activity starts, since
        // initViews uses it at once for the image, the blur and the shadow.
        originalBitmap = Globals.selectedBitmap;
        // The ad is requested at creation so it has time to load before the user saves or leaves.
        adHelper = createAdHelper();
        loadAd();

        // initViews must come first: setupEffectList sets an adapter on effectList, which is
        // looked up here.
        initViews();
        setupEffectList();
    }

    private void initViews()
    {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);

        mainFrame = findViewById(R.id.Insta_fl_Main);
        originalImage = findViewById(R.id.Insta_iv_Original_Image);
        originalImage.setImageBitmap(originalBitmap);
        originalImage.setOnClickListener(this);

        backgroundImage = findViewById(R.id.Insta_bg);
        backgroundImage.setOnClickListener(this);
        // Both views draw the same source bitmap: the sharp one in front and the blurred one
        // behind it.
        applyBlur();

        listPanel = findViewById(R.id.Insta_fl_ListPanel);
        effectList = findViewById(R.id.Hl_Effct);

        sizePanel = findViewById(R.id.fl_size);
        sizeSeekBar = findViewById(R.id.seekbar1);
        sizeSeekBar.setProgress(imagePadding);
        sizeSeekBar.setMax(200);
        // Each thumb move writes the progress straight into imagePadding and re-pads the image;
        // for example, 120 gives 120 px on every side.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                imagePadding = i;
                applySizePadding();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {}
        });

        blurPanel = findViewById(R.id.fl_blur);
        blurSeekBar = findViewById(R.id.seekbar);

        blurSeekBar.setProgress(blurRadius);
        blurSeekBar.setMax(25);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                // Progress 0 and 1 are raised to 2, so Blurry only gets radii from 2 to 25, and 1
                // blurs the same as 2.
                if (progress < 2)
                {
                    progress = 2;
                }

                blurRadius = progress;
                applyBlur();
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {}

            public void onStopTrackingTouch(SeekBar seekBar)
            {}
        });

        stickerGrid = findViewById(R.id.gridStickerList);
        Globals.loadStickers();
        stickerAdapter = new StickerAdapter(this, Globals.stickerIds);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The previous sticker leaves edit mode before the new one becomes active.
                editListener.onDeselect();
                stickerAdapter.setSelected(i);
                stickerAdapter.notifyDataSetChanged();

                // Each tap adds a new sticker, so tapping the same cell twice puts two copies on
                // the frame.
                final StickerImageView sticker = new StickerImageView(EditingActivity.this);
                sticker.setImageResource(Globals.stickerIds.get(i));
                sticker.setOperationListener(new StickerImageView.OperationListener()
                {
                    @Override
                    public void onDelete()
                    {
                        // Removing it from both the list and the frame keeps the stacking order in
                        // the list equal to the child order.
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onSelect(StickerImageView ss)
                    {
                        // Moves edit mode from the sticker that had it to the one just touched.
                        activeSticker.setInEdit(false);
                        activeSticker=ss;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onBringToFront(StickerImageView ss)
                    {
                        // A sticker already at the end of the list is already in front, so nothing
                        // is moved.
                        int position = stickerViews.indexOf(ss);
                        if (position == (stickerViews.size()-1))
                            return;

                        // The sticker moves to the end of stickerViews and in front of the other
                        // children of mainFrame, so it is drawn, and touched, over them.
                        stickerViews.add(stickerViews.remove(position));
                        ss.bringToFront();
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(100, 100, Gravity.CENTER));
                // Added after the existing children, so the new sticker is drawn above the image
                // and earlier stickers, just as it is last in stickerViews.
                mainFrame.addView(sticker, params);
                stickerViews.add(sticker);

                activateSticker(sticker);
            }
        });

        effectIcon = findViewById(R.id.iv_Effact);
        effectLabel = findViewById(R.id.tv_Effact);
        effectButton = findViewById(R.id.llEffact);
        effectButton.setOnClickListener(this);

        blurIcon = findViewById(R.id.iv_Blur);
        blurLabel = findViewById(R.id.tv_Blur);
        blurButton = findViewById(R.id.llBlur);
        blurButton.setOnClickListener(this);

        sizeIcon = findViewById(R.id.iv_Size);
        sizeLabel = findViewById(R.id.tv_Size);
        sizeButton = findViewById(R.id.llSize);
        sizeButton.setOnClickListener(this);

        shadowIcon = findViewById(R.id.iv_Shadow);
        shadowLabel = findViewById(R.id.tv_Shadow);
        shadowButton = findViewById(R.id.llShadow);
        shadowButton.setOnClickListener(this);

        stickerIcon = findViewById(R.id.iv_Sticker);
        stickerLabel = findViewById(R.id.tv_Sticker);
        stickerButton = findViewById(R.id.llSticker);
        stickerButton.setOnClickListener(this);

        resetIconColors();
        hideEditPanels();
        applySizePadding();
        createShadowBitmap();
    }

    /**
     * Makes the given sticker the only one in edit mode, first clearing the previous active
     * sticker if there is one.
     */
    private void activateSticker(StickerImageView sticker)
    {
        if(activeSticker!=null)
            activeSticker.setInEdit(false);

        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Builds a shadowed copy of originalBitmap in three bitmaps. The picture is drawn over a white
     * inset rectangle, a same-size layer is filled with the blacktrans colour, and both are placed
     * on a canvas 20 px larger in each dimension. The coloured layer is drawn with a black shadow
     * offset down and right, and the picture goes on top without a shadow. For a 1000x800 source
     * the rectangle runs from (50,40) to (950,760) and the result is 1020x820.
     */
    private Bitmap createShadowBitmap()
    {
        Bitmap sourceBitmap = originalBitmap;
        // Create a new bitmap with same height and width for the shadow
        Bitmap ret= Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig() != null?sourceBitmap.getConfig(): Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        // white inset rectangle, the source is then darkened onto it
        Rect r = new Rect((int)(ret.getWidth() * 0.05), (int)(ret.getHeight() * 0.05), (int)(ret.getWidth() * 0.95), (int)(ret.getHeight() * 0.95));
        canvas.drawRect(new RectF(r), paint);

        // In DARKEN mode each channel keeps the darker of destination and source, so over the
        // white rectangle the source colours are kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);


        // translucent black layer that casts the shadow
        Bitmap dest=Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig() != null?sourceBitmap.getConfig():Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dest);
        cs.drawColor(getResources().getColor(R.color.blacktrans));

        // Adding 2 * 10 leaves a 20 px margin for the shadow, which is offset 10 px and blurred by
        // 10 px below.
        Bitmap rett = Bitmap.createBitmap(dest.getWidth() + 2 * 10, dest.getHeight() + 2 * 10,dest.getConfig() != null?dest.getConfig():Bitmap.Config.ARGB_8888);

        // the larger bitmap leaves room for the shadow offset
        Canvas canvas2 = new Canvas(rett);
        Paint paint3 = new Paint();
        // The shadow applies only to the coloured layer; clearing it before the picture is drawn
        // keeps the picture itself unshadowed.
        paint3.setShadowLayer(10, 10, 10, Color.BLACK);
        canvas2.drawBitmap(dest, 0, 0, paint3);
        paint3.clearShadowLayer();
        canvas2.drawBitmap(ret, 0, 0, paint3);
        return rett;
    }

    /**
     * Applies the same imagePadding to all four sides, leaving less room inside the view for the
     * bitmap as the value grows.
     */
    private void applySizePadding()
    {
        originalImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
    }

    /**
     * Hides the contents of the four panels; listPanel itself stays, and the shadow button has no
     * panel.
     */
    private void hideEditPanels()
    {
        effectList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        sizePanel.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.GONE);
    }

    /**
     * Sets all five buttons back to white; onClick then colours only the chosen one with
     * custom_main.
     */
    private void resetIconColors()
    {
        effectIcon.setColorFilter(getResources().getColor(R.color.white));
        effectLabel.setTextColor(getResources().getColor(R.color.white));
        blurIcon.setColorFilter(getResources().getColor(R.color.white));
        blurLabel.setTextColor(getResources().getColor(R.color.white));
        sizeIcon.setColorFilter(getResources().getColor(R.color.white));
        sizeLabel.setTextColor(getResources().getColor(R.color.white));
        shadowIcon.setColorFilter(getResources().getColor(R.color.white));
        shadowLabel.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Blurs from the unblurred originalBitmap on each call, so repeated seek bar moves do not
     * stack blur on blur.
     */
    private void applyBlur()
    {
        Blurry.with(this)
            .radius(blurRadius)
            .from(originalBitmap)
            .into(backgroundImage);
    }

    /**
     * Fills the horizontal filter list. A tap first marks the tile as selected in the adapter,
     * then applies ImageFilters.applyEffect with the same index to originalImage; a position
     * outside 0 to 18 only changes the highlight.
     */
    private void setupEffectList()
    {
        loadEffectItems();
        effectAdapter = new EffectAdapter(this, effectItems);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                effectAdapter.setSelected(i);
                effectAdapter.notifyDataSetChanged();

                switch (i)
                {
                    case 0:
                        ImageFilters.applyEffect0(originalImage);
                        break;

                    case 1:
                        ImageFilters.applyEffect1(originalImage);
                        break;

                    case 2:
                        ImageFilters.applyEffect2(originalImage);
                        break;

                    case 3:
                        ImageFilters.applyEffect3(originalImage);
                        break;

                    case 4:
                        ImageFilters.applyEffect4(originalImage);
                        break;

                    case 5:
                        ImageFilters.applyEffect5(originalImage);
                        break;

                    case 6:
                        ImageFilters.applyEffect6(originalImage);
                        break;

                    case 7:
                        ImageFilters.applyEffect7(originalImage);
                        break;

                    case 8:
                        ImageFilters.applyEffect8(originalImage);
                        break;

                    case 9:
                        ImageFilters.applyEffect9(originalImage);
                        break;

                    case 10:
                        ImageFilters.applyEffect10(originalImage);
                        break;

                    case 11:
                        ImageFilters.applyEffect11(originalImage);
                        break;

                    case 12:
                        ImageFilters.applyEffect12(originalImage);
                        break;

                    case 13:
                        ImageFilters.applyEffect13(originalImage);
                        break;

                    case 14:
                        ImageFilters.applyEffect14(originalImage);
                        break;

                    case 15:
                        ImageFilters.applyEffect15(originalImage);
                        break;

                    case 16:
                        ImageFilters.applyEffect16(originalImage);
                        break;

                    case 17:
                        ImageFilters.applyEffect17(originalImage);
                        break;

                    case 18:
                        ImageFilters.applyEffect18(originalImage);
                        break;
                }
            }
        });
    }

    /**
     * Makes nineteen tiles with the same drawable; the count matches switch cases 0 to 18, so
     * every tile has a filter.
     */
    private void loadEffectItems()
    {
        effectItems = new ArrayList<>();
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
        effectItems.add(new EffectItem(R.drawable.pic));
    }

    /**
     * Runs for the toolbar buttons, back, done, the background and the image. Only the blur,
     * effect, size and sticker cases start the slide, which moves listPanel up from 200 px below
     * its place over 500 ms; fillAfter keeps it at the end position.
     */
    @Override
    public void onClick(View v)
    {
        TranslateAnimation anim;
        anim=new TranslateAnimation( 0, 0, 200, 0);

        switch (v.getId())
        {
            case R.id.iv_done:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                saveAndShare();
                break;

            case R.id.iv_back:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                // onBackPressed is overridden to open the exit dialog, so this button asks before
                // leaving.
                onBackPressed();
                break;

            // Tapping the blurred background closes any open panel and ends sticker editing.
            case R.id.Insta_bg:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                break;

            case R.id.Insta_iv_Original_Image:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                break;

            case R.id.llBlur:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                blurIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                blurLabel.setTextColor(getResources().getColor(R.color.custom_main));
                blurPanel.setVisibility(View.VISIBLE);
                anim.setDuration( 500);
                anim.setFillAfter( true );
                listPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                listPanel.startAnimation(anim);
                break;

            case R.id.llEffact:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                effectIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                effectLabel.setTextColor(getResources().getColor(R.color.custom_main));
                effectList.setVisibility(View.VISIBLE);
                anim.setDuration( 500 );
                anim.setFillAfter( true );
                listPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                listPanel.startAnimation(anim);
                break;

            case R.id.llShadow:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                // Each press toggles the flag; switching the shadow on rebuilds the shadow bitmap
                // from originalBitmap, and switching it off puts the plain bitmap back.
                if(shadowEnabled)
                {
                    shadowEnabled=false;
                    shadowIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    shadowLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    originalImage.setImageBitmap(createShadowBitmap());
                }
                else
                {
                    shadowEnabled=true;
                    shadowIcon.setColorFilter(getResources().getColor(R.color.white));
                    shadowLabel.setTextColor(getResources().getColor(R.color.white));
                    originalImage.setImageBitmap(originalBitmap);
                }
                break;

            case R.id.llSize:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                sizeIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                sizeLabel.setTextColor(getResources().getColor(R.color.custom_main));
                sizePanel.setVisibility(View.VISIBLE);
                anim.setDuration(500);
                anim.setFillAfter(true);
                listPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                listPanel.startAnimation(anim);
                break;

            case R.id.llSticker:
                editListener.onDeselect();
                resetIconColors();
                hideEditPanels();
                stickerIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                stickerLabel.setTextColor(getResources().getColor(R.color.custom_main));
                stickerGrid.setVisibility(View.VISIBLE);
                anim.setDuration( 500);
                anim.setFillAfter( true );
                listPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimarytrans));
                listPanel.startAnimation(anim);
                break;
        }
    }

    /**
     * Globals.finalBitmap is set before saving so SaveShare can read it. On a failed save a toast
     * is shown and the user stays here. If the capture is null because the whole frame was
     * transparent, compress fails inside saveBitmap's try and also ends in the toast.
     */
    private void saveAndShare()
    {
        Globals.finalBitmap = captureView(mainFrame);
        if (!saveBitmap(Globals.finalBitmap))
        {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent saveShareIntent = new Intent(this, SaveShare.class);
        startActivity(saveShareIntent);
        showInterstitialIfReady();
    }

    /**
     * Draws the view at its current size, so it must already be laid out; Bitmap.createBitmap
     * throws for a zero width or height.
     */
    private Bitmap captureView(View v)
    {
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        v.draw(c);
        Bitmap b = cropTransparent(bm);
        return b;
    }

    /**
     * Scans every pixel and keeps the bounding box of those with alpha above zero. For a 300x200
     * bitmap whose visible pixels lie in x 10..99 and y 20..49, it returns the 90x30 region at
     * (10,20). If no pixel is visible, maxX stays -1, below minX, and null is returned.
     */
    Bitmap cropTransparent(Bitmap source)
    {
        int minX = source.getWidth();
        int minY = source.getHeight();
        int maxX = -1, maxY = -1;

        for (int y = 0; y < source.getHeight(); y++)
        {
            for (int x = 0; x < source.getWidth(); x++)
            {
                // Alpha is the top byte of the ARGB int; & 255 drops the sign bits the shift
                // brings in.
                int alpha = (source.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
        {
            return null; // Bitmap is entirely transparent
        }

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(source, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to folderName under the external storage root,
     * named from the current second. Two saves in the same second get the same name, and
     * FileOutputStream replaces the earlier file.
     */
    private boolean saveBitmap(Bitmap finalBitmap)
    {
        Log.v("TAG", "saveImageInCache is called");

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + Globals.folderName);
        myDir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = "Photo_" + timeStamp + ".jpeg";
        File file = new File(myDir, fname);

        file.renameTo(file);

        String imageInCache = "file://" + root + "/" + Globals.folderName + "/" + fname;
        // Globals.savedImagePath holds the plain path; imageInCache is only used in the log line
        // below.
        Globals.savedImagePath = root + "/" + Globals.folderName + "/" + fname;

        Log.d("cache uri=", imageInCache);

        try (FileOutputStream out = new FileOutputStream(file))
        {
            // A false result from compress is turned into an IOException, so it takes the same
            // path as a stream error: the catch deletes the file and returns false.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("could not write " + file);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /**
     * Builds the interstitial and reloads it after each close, so a later show has a fresh ad; the
     * other callbacks do nothing.
     */
    private InterstitialAd createAdHelper()
    {
        InterstitialAd helper = new InterstitialAd(this);
        helper.setAdUnitId(getString(R.string.AdMob_Insti));
        helper.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                loadAd();
            }

            @Override
            public void onAdLeftApplication()
            {}

            @Override
            public void onAdOpened()
            {}
        });
        return helper;
    }

    private void loadAd()
    {
        adHelper.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialIfReady()
    {
        // This returns early when there is no helper or when no ad is loaded yet.
        if (adHelper == null || !adHelper.isLoaded())
        {
            return;
        }

        adHelper.show();
    }

    /**
     * Does not call super, so this activity ends only through the dialog's Go Back button.
     */
    @Override
    public void onBackPressed()
    {
        showExitDialog();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The banner is shown and
     * loaded only when isNetworkAvailable reports a connection, and is hidden otherwise.
     */
    private void showExitDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dailog);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_dia = dialog.findViewById(R.id.txt_dia);
        txt_dia.setText("Are You Sure ? \n Discard this Image !");

        final AdView adview = dialog.findViewById(R.id.adView);
        if (isNetworkAvailable())
        {
            adview.setVisibility(View.VISIBLE);
            adview.loadAd(new AdRequest.Builder().build());
        }
        else
            adview.setVisibility(View.GONE);

        TextView no = dialog.findViewById(R.id.btn_no);
        no.setText("Stay Here");
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        TextView yes = dialog.findViewById(R.id.btn_yes);
        yes.setText("Go Back");
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // finish runs first, then the dialog closes, and any loaded interstitial is shown
                // as the screen closes.
                finish();
                dialog.dismiss();
                showInterstitialIfReady();
            }
        });

        dialog.show();
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
