/*
 * Runs the photo-editing screen. A first photo named by the "FINAL_URI" extra is decoded on a
 * background task and placed in editLayout as a masked shape. Further photos go through the
 * storage permission, the gallery picker and the crop screen before addShape masks and adds them.
 * Each shape is tracked by a ShapeData in the static ImageHolder.shapeList, keyed by the view id
 * taken from shapeCount, and the shape and effect pickers act only on the shape whose id is in
 * selectedViewId while imageSelected is true. Text and clip-art stickers go into stickerLayout
 * from the results of AddtextActivity and SmileyActivity. Confirming captures both layouts into
 * ImageHolder.resultBitmap and opens FinalActivity, and onDestroy empties the shared shape list.
 */
package photo.maker.frames.music.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import photo.maker.frames.music.R;
import photo.maker.frames.music.ShapeUtils.ShapeData;
import photo.maker.frames.music.ShapeUtils.ShapeView;
import photo.maker.frames.music.StickUtils.ClipArt;
import photo.maker.frames.music.StickUtils.StickerTextView;
import photo.maker.frames.music.StickUtils.StickerView;
import photo.maker.frames.music.utils.BitmapUtils;
import photo.maker.frames.music.utils.Constants;
import photo.maker.frames.music.utils.ImageHolder;
import photo.maker.frames.music.utils.PathUtils;

/**
 * The activity is itself the click listener for the menu buttons, back buttons and layouts
 * registered in initViews, and onClick dispatches on the view id.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Unmasked photo of the shape most recently added or tapped; each effect pass starts from a
     * copy of it.
     */
    Bitmap sourceBitmap;
    /**
     * Mutable working copy that effects are applied to; it is first made in initEffects and
     * recopied from sourceBitmap on each effect pass.
     */
    Bitmap effectSourceBitmap;
    /**
     * blendBitmap holds createMaskedBitmap's latest output and maskBitmap its scaled mask; callers
     * set them to null once the result is wrapped in a drawable, so the fields stop referencing
     * it.
     */
    Bitmap blendBitmap, maskBitmap, shapeBitmap;
    Activity activity;
    RecyclerView frameRecyclerView, effectRecyclerView, shapeRecyclerView;
    LinearLayout addButton, shapeButton, frameButton, effectButton, stickerButton, textButton, shapeLayout, frameLayout, effectLayout,
            navigationMenu, opacityLayout;

    ShapeView shapeView;
    ClipArt clipArt;
    StickerTextView textSticker;
    RelativeLayout editLayout, stickerLayout;
    InterstitialAd interstitialAd;
    ShapeAdapter shapeAdapter;
    AdRequest adRequest;
    FrameAdapter frameAdapter;
    ImageView backButton, confirmButton, frameImageView, frameBackButton, shapeBackButton, effectBackButton;
    /**
     * Built in initEffects and used directly as the effect RecyclerView's adapter; it stays null
     * if sourceBitmap was null at that time.
     */
    e effectController;
    SeekBar opacitySeekBar;

    /**
     * Every new photo starts on frame 0 and mask 0; effectIntensity only records the value handed
     * to the e.b callback.
     */
    int initialFrameIndex = 0, initialShapeIndex = 0, effectIntensity;
    /**
     * shapeCount is incremented before use, so shape ids start at 1, while clipArtCount and
     * textCount are incremented after use, so sticker and clip-art ids start at 0.
     */
    int shapeCount = 0, clipArtCount = 0, textCount = 0;
    /**
     * selectedViewId holds the id of the tapped shape, or -1 after a tap on the empty edit area;
     * the pickers do nothing while it is -1, and the starting 0 matches no shape because shape ids
     * start at 1.
     */
    int selectedViewId = 0, selectedShapeIndex = 0, selectedFrameIndex = 0;

    /**
     * imageSelected becomes true only in a shape's click listener and is cleared by the add
     * button, background taps and sticker or clip-art taps; the has* flags let refreshControls
     * skip deselection until an item exists.
     */
    boolean hasShape = false, hasClipArt = false, hasText = false, imageSelected = false;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is switched to fullscreen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        initViews();

        // Must be assigned before loadInterstitialAd, which passes it to the InterstitialAd
        // constructor.
        activity = EditActivity.this;
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        // Any exception from reading the extra or starting the task is caught and printed, which
        // leaves the screen without a first shape.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));

                // Decoding runs on the task's worker thread; onPostExecute is posted to the main
                // thread and so runs only after onCreate returns, by which point the layout
                // managers below are in place for the adapters it attaches.
                ImageLoadTask task = new ImageLoadTask(imageUri);
                task.execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager mLayoutFrameManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        shapeRecyclerView.setLayoutManager(mLayoutManager);
        frameRecyclerView.setLayoutManager(mLayoutFrameManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Binds the views and makes this activity the click handler for the buttons and for
     * editLayout, so a tap on the empty edit area reaches onClick as R.id.relative_edit.
     */
    private void initViews() {
        frameImageView = (ImageView) findViewById(R.id.imageFrame);
        editLayout = (RelativeLayout) findViewById(R.id.relative_edit);
        stickerLayout = (RelativeLayout) findViewById(R.id.relative_stickerview);
        frameRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        shapeRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewShape);
        effectRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewEffect);

        navigationMenu = (LinearLayout) findViewById(R.id.layout_navigation_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_shape);
        frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        opacityLayout = (LinearLayout) findViewById(R.id.layout_opacity_shape);

        addButton = (LinearLayout) findViewById(R.id.btn_addNAVMENU);
        shapeButton = (LinearLayout) findViewById(R.id.btn_shapeNAVMENU);
        frameButton = (LinearLayout) findViewById(R.id.btn_frameNAVMENU);
        effectButton = (LinearLayout) findViewById(R.id.btn_effectNAVMENU);
        stickerButton = (LinearLayout) findViewById(R.id.btn_stickerNAVMENU);
        textButton = (LinearLayout) findViewById(R.id.btn_textNAVMENU);

        confirmButton = (ImageView) findViewById(R.id.btn_confirmNAVMENU);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shapeBackButton = (ImageView) findViewById(R.id.btn_back_shape);
        frameBackButton = (ImageView) findViewById(R.id.btn_back_frame);
        effectBackButton = (ImageView) findViewById(R.id.btn_back_effect);

        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);

        navigationMenu.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        editLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adding is refused once three shapes are in the shared list; otherwise the permission
            // request leads through onPermissionsGranted to the picker, the crop screen and
            // finally addShape.
            case R.id.btn_addNAVMENU:
                imageSelected = false;
                selectedShapeIndex = 0;
                if (ImageHolder.shapeList.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    requestStoragePermission();
                }

                break;
            case R.id.btn_shapeNAVMENU:
                // The panel opens only when editLayout's child count is not one and a shape has
                // been tapped; the pickers inside repeat the same two checks.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.btn_frameNAVMENU:
                navigationMenu.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_effectNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_stickerNAVMENU:
                // Request codes are 1 for the gallery, 2 for text and 3 for clip art, and
                // onActivityResult matches on them.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                break;
            case R.id.btn_textNAVMENU:
                deselectShapes();
                deselectClipArts();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                break;
            case R.id.btn_back_shape:
                // Each back button scrolls its list to the first item, hides its panel and shows
                // the navigation menu again.
                shapeRecyclerView.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                frameRecyclerView.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecyclerView.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back:
                finish();
                break;
            case R.id.relative_edit:
                // A tap on the empty edit area keeps the menu hidden while a picker panel is open
                // and clears the selection by setting imageSelected to false and selectedViewId to
                // -1, so the pickers stop acting on any shape.
                opacityLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE
                        || effectLayout.getVisibility() == View.VISIBLE)
                    navigationMenu.setVisibility(View.GONE);
                else navigationMenu.setVisibility(View.VISIBLE);
                imageSelected = false;
                refreshControls();
                setSelectedViewId(-1);
                break;
            case R.id.relative_stickerview:
                deselectClipArts();
                break;

            case R.id.btn_confirmNAVMENU:
                try {
                    // The dialog uses a custom layout and cannot be closed by back or an outside
                    // tap; only YES captures and moves on, and CANCEL just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(EditActivity.this);
                    View dialogLayout = inflater.inflate(R.layout.native_dialoglayout, null);

                    TextView title = (TextView) dialogLayout.findViewById(R.id.txt_titleAlert);
                    TextView message = (TextView) dialogLayout.findViewById(R.id.txt_titleMessage);

                    title.setText(R.string.native_confirmationtitle);
                    message.setText(R.string.native_confirmmessage);

                    builder.setView(dialogLayout);

                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deselectShapes();
                            hideStickerControls();
                            deselectClipArts();
                            // Selection state is cleared before the edit and sticker layouts are
                            // captured into ImageHolder.resultBitmap, and FinalActivity is
                            // started after that.
                            ImageHolder.resultBitmap = ImageHolder.captureLayouts(editLayout, stickerLayout);
                            Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Shows the full-size frame resource at position, which must be a valid index into
     * Constants.frameResIds.
     */
    private void setFrame(int position) {
        frameImageView.setImageResource(Constants.frameResIds[position]);
    }

    @SuppressWarnings("deprecation")
    private void addShape(Bitmap bmp) {
        // Masks bmp with the initial mask, wraps it in a ShapeView added to editLayout, and
        // records a ShapeData that links the view's ImageView, its id, and the original, masked
        // and effect bitmaps.
        deselectShapes();
        try {
            if (editLayout.getChildCount() != 0) {
                deselectShapes();
            }
            Bitmap maskedBitmap;
            sourceBitmap = bmp;
            maskedBitmap = createMaskedBitmap(initialShapeIndex, bmp);
            shapeView = new ShapeView(getApplicationContext(), maskedBitmap, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            editLayout.addView(shapeView);

            // Incrementing before use gives the first shape id 1 and the second id 2; the
            // ShapeData gets the same id so the listeners and pickers can find it.
            shapeCount++;
            shapeView.setId(shapeCount);

            ShapeData shapeData = new ShapeData();
            shapeData.setImageView(shapeView.getImageView());
            shapeData.setId(shapeCount);
            shapeData.setOriginalBitmap(bmp);
            shapeData.setMaskedBitmap(maskedBitmap);
            shapeData.setMaskIndex(initialShapeIndex);
            // The effect bitmap starts as the unedited photo, so changing the mask before any
            // effect uses the original.
            shapeData.setEffectBitmap(sourceBitmap);
            ImageHolder.shapeList.add(shapeData);

            hasShape = true;
            refreshControls();
            // Tapping a shape makes it the selection: refreshControls first deselects all items,
            // then the loop finds the ShapeData with the view's id, stores that id and points
            // sourceBitmap at its original photo so the next effect starts from it.
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = true;
                    refreshControls();

                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < ImageHolder.shapeList.size(); i++) {
                        if (ImageHolder.shapeList.get(i).getId() == v.getId()) {
                            setSelectedViewId(v.getId());
                            ShapeData sData = ImageHolder.shapeList.get(i);
                            sourceBitmap = sData.getOriginalBitmap();
                            selectedShapeIndex = sData.getMaskIndex();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initEffects() {
        // The controller is created only when a source bitmap exists; effectSourceBitmap becomes a
        // mutable ARGB_8888 copy here on the first call only.
        try {
            if (sourceBitmap != null) {
                if (effectSourceBitmap == null) {
                    effectSourceBitmap = sourceBitmap.copy(
                            Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }
                effectController = new e(
                        com.lyrebirdstudio.lyrebirdlibrary.b.a,
                        new e.a() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void a(int position) {
                                final int mSelectedViewId = getSelectedViewId();
                                if (editLayout.getChildCount() == 1) {
                                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                                } else if (!imageSelected) {
                                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mSelectedViewId != -1) {
                                        for (int i = 0; i < ImageHolder.shapeList.size(); i++) {
                                            if (ImageHolder.shapeList.get(i).getId() == mSelectedViewId) {
                                                ShapeData sData = ImageHolder.shapeList.get(i);
                                                // Recopying from the selected shape's original means
                                                // each pass starts from the unedited photo rather
                                                // than from the result of an earlier pass.
                                                if (effectSourceBitmap != null)
                                                    effectSourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                                if (position <= 33) {
                                                    EffectFragment.a(position, effectSourceBitmap);
                                                }
                                                ImageHolder.shapeList.get(i).setEffectBitmap(effectSourceBitmap);
                                                // The stored effect bitmap is what ShapeAdapter
                                                // masks when the shape changes, so an applied effect
                                                // survives a later mask change.
                                                shapeBitmap = createMaskedBitmap(sData.getMaskIndex(), sData.getEffectBitmap());
                                                Drawable drawable = new BitmapDrawable(getResources(), shapeBitmap);
                                                ImageView imageView = sData.getImageView();
                                                imageView.setBackground(null);
                                                imageView.setBackground(drawable);
                                                // The opacity seekbar's progress is used as the new
                                                // drawable's alpha, so the shape keeps its current
                                                // opacity after the swap.
                                                imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                                imageView.invalidate();

                                                // Nulling the fields drops them as references, while
                                                // the drawable set above still holds the masked
                                                // bitmap.
                                                if (shapeBitmap != null) {
                                                    shapeBitmap = null;
                                                    maskBitmap = null;
                                                    blendBitmap = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }, R.color.colorWhite, R.color.colorWhite, 100,
                        false);
                // The intensity value passed to this callback is only stored in effectIntensity.
                effectController.a(new e.b() {
                    @Override
                    public void a(int intensity) {
                        effectIntensity = intensity;
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void pickImage() {
        // Opens the gallery restricted to images under request code 1; on failure the error is
        // printed and f.a is called with the error string.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);

        }

    }

    public int getSelectedViewId() {
        return selectedViewId;
    }

    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    /**
     * Walks only editLayout's direct children and calls deselect on each ShapeView, skipping
     * children of other types.
     */
    public void deselectShapes() {

        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).deselect();
            }
        }

    }

    // Cuts the bitmap to the shape mask at maskIndex, scaled to the bitmap's size
    @SuppressWarnings("deprecation")
    private Bitmap createMaskedBitmap(int maskIndex, Bitmap bmp) {
        // Draws bmp onto a new ARGB_8888 canvas of the same size, then draws the mask over it with
        // DST_IN, which keeps each photo pixel scaled by the mask's alpha. For an 800x600 photo
        // the mask resource is scaled to 800x600; where the mask alpha is 0 the pixel turns
        // transparent, where it is 255 the pixel is unchanged, and where it is 128 about half of
        // its alpha remains. maskIndex must be a valid index into Constants.maskResIds.
        if (bmp != null) {
            try {
                int width = bmp.getWidth();
                int height = bmp.getHeight();

                blendBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                maskBitmap = BitmapFactory.decodeResource(getResources(), Constants.maskResIds[maskIndex]);
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, true);
                Canvas c = new Canvas(blendBitmap);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                c.drawBitmap(bmp, 0, 0, null);
                c.drawBitmap(maskBitmap, 0, 0, maskPaint);
                maskPaint.setXfermode(null);
                maskPaint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return blendBitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked gallery image is sent to the crop screen first instead of being added directly.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    startCrop(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The pattern extras fill shaderPosition and shaderEnabled, and the shader extras
                // fill combinationPosition and combinationEnabled; missing extras default to 0 or
                // false.
                addTextSticker(data.getStringExtra("TEXT"), data.getIntExtra("TEXT_COLOR", 0), data.getIntExtra("TEXT_TYPEFACE_POS", 0), data.getIntExtra("TEXT_PATTERN_POS", 0), data.getBooleanExtra("TEXT_PATTERN_ENABLED", false), data.getIntExtra("TEXT_SHADER_POS", 0), data.getBooleanExtra("TEXT_SHADER_ENABLED", false));
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                addClipArtByCategory(data.getStringExtra("CATAGORY_NAME"), data.getIntExtra("SELECT_SMILEY_POSITION", 0));
            }
        }
        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // This check is a separate if rather than another else-if, so it is evaluated for
            // every result and acts only when the crop request code matches.
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = result.c();
                    String path = uri.getPath();
                    // The cropped file's path is resolved through PathUtils.getRealPath and
                    // decoded; any failure is printed and no shape is added.
                    Bitmap bmp = BitmapUtils.loadBitmap(Uri.parse(PathUtils.getRealPath(getApplicationContext(), path)));
                    addShape(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }

    }

    private void addClipArtByCategory(String categoryName, int position) {
        try {
            // Category names "1" to "8" select clipArtSet1 to clipArtSet8, and position indexes
            // into that set. An unknown name leaves resId null, and unboxing it for getDrawable
            // throws a NullPointerException; that exception and an out-of-range position are both
            // caught, so nothing is added.
            Integer resId = null;

            if (categoryName.equalsIgnoreCase("1")) {
                resId = Constants.clipArtSet1[position];
            } else if (categoryName.equalsIgnoreCase("2")) {
                resId = Constants.clipArtSet2[position];
            } else if (categoryName.equalsIgnoreCase("3")) {
                resId = Constants.clipArtSet3[position];
            } else if (categoryName.equalsIgnoreCase("4")) {
                resId = Constants.clipArtSet4[position];
            } else if (categoryName.equalsIgnoreCase("5")) {
                resId = Constants.clipArtSet5[position];
            } else if (categoryName.equalsIgnoreCase("6")) {
                resId = Constants.clipArtSet6[position];
            } else if (categoryName.equalsIgnoreCase("7")) {
                resId = Constants.clipArtSet7[position];
            } else if (categoryName.equalsIgnoreCase("8")) {
                resId = Constants.clipArtSet8[position];
            }

            addClipArt(ContextCompat.getDrawable(getApplicationContext(), resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerControls() {

        // Calls setControlItemsHidden on every StickerView child of stickerLayout; any exception
        // is caught and printed.
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView)
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a 400x250 px text sticker centred in stickerLayout. The font is loaded from assets
     * under "style/", indexed by typefacePosition into ImageHolder.fontNames.
     */
    private void addTextSticker(String text, int color, int typefacePosition, int shaderPosition, boolean shaderEnabled, int combinationPosition, boolean combinationEnabled) {
        try {
            // Stickers get no ShapeData entry, so the shape and effect pickers, which look up only
            // shapeList, never act on them.
            textSticker = new StickerTextView(EditActivity.this, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            textSticker.setText(text);
            textSticker.setTextColor(color);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + ImageHolder.fontNames[typefacePosition]);
            textSticker.setTypeface(typeface);
            textSticker.setShader(shaderPosition, shaderEnabled);
            textSticker.setColorCombinationShaderAddText(combinationPosition, combinationEnabled);
            RelativeLayout.LayoutParams textStickerParams = new RelativeLayout.LayoutParams(400,
                    250);
            textStickerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, textStickerParams);

            // The id is taken before the increment, so the first text sticker gets id 0.
            textSticker.setId(textCount++);
            hasText = true;
            imageSelected = false;
            refreshControls();
            // Tapping a sticker clears imageSelected so the pickers stop targeting a shape, closes
            // the opacity panel if open and clears the other selections.
            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startCrop(Uri imageUri) {
        // The crop result comes back through onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.a(imageUri).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(this);
    }

    @Override
    public void requestStoragePermission() {
        // Code 200 is matched in onPermissionsGranted, which then opens the gallery picker; a
        // denial does nothing.
        requestAppPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200
        );
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 200: {
                pickImage();
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds only the frameAdapter field on each resume; the frame list's adapter is
        // attached in onBitmapLoaded.
        try {
            frameAdapter = new FrameAdapter(EditActivity.this, Constants.frameResIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addClipArt(Drawable drawable) {
        try {
            // Clip art joins stickerLayout with an id taken before the increment, so the first one
            // gets 0; tapping it clears imageSelected and closes the opacity panel the same way
            // text stickers do.
            clipArt = new ClipArt(EditActivity.this, drawable, opacitySeekBar, navigationMenu, opacityLayout, shapeLayout, frameLayout, effectLayout);
            stickerLayout.addView(clipArt);

            imageSelected = false;
            hasClipArt = true;
            clipArt.setId(clipArtCount++);
            refreshControls();
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshControls() {
        // Does nothing until at least one shape, clip art or text has been added; after that it
        // deselects shapes and clip art and hides sticker controls.
        if (hasText || hasShape || hasClipArt) {
            deselectShapes();
            deselectClipArts();
            hideStickerControls();
        }
    }

    public void deselectClipArts() {
        // Calls deselect on each ClipArt child of stickerLayout and skips other children.
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).deselect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shapeList is static and outlives this activity; clearing it resets the three-photo limit
        // and drops ShapeData entries that point at this activity's views.
        if (ImageHolder.shapeList.size() != 0) {
            ImageHolder.shapeList.clear();
            sourceBitmap = null;
            effectSourceBitmap = null;
            imageSelected = false;
            selectedShapeIndex = 0;
        }

    }

    private void loadInterstitialAd() {
        // The ad is requested only when R.bool.isAdVisible is true, and the listener shows it as
        // soon as it loads; adRequest must already be built, which onCreate does first.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }

    }

    public void showInterstitialAd() {
        // The flag is checked again because interstitialAd is never created when it is false; show
        // runs only once the ad has loaded.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * The row count comes from Constants.frameResIds, but rows display Constants.frameThumbIds, so
     * the thumbnail array must be at least as long.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        Context mContext;
        Integer[] frameIds;

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;

            public FrameViewHolder(View v) {
                super(v);
                frameImage = (ImageView) v.findViewById(R.id.gallery_frame_imageview);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bridges the raw Adapter signature to the typed overload; the cast holds because
            // onCreateViewHolder returns only FrameViewHolder.
            onBindViewHolder((FrameViewHolder) holder, position);
        }

        public FrameAdapter(Context context, Integer[] frameId) {
            mContext = context;
            frameIds = frameId;
        }

        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View formView = inflater.inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(formView);
        }

        /**
         * A row tap shows the frame at the position captured when the row was bound and records it
         * in selectedFrameIndex.
         */
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            holder.frameImage.setImageResource(Constants.frameThumbIds[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFrame(position);
                    selectedFrameIndex = position;
                }
            });
        }

        // item count
        @Override
        public int getItemCount() {
            return frameIds.length;
        }
    }

    /**
     * Raw AsyncTask that decodes the starting photo off the main thread and then builds the
     * editing controls around it.
     */
    private class ImageLoadTask extends AsyncTask {

        ProgressDialog dialog;
        private Uri uri;

        public ImageLoadTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onBitmapLoaded dismisses it on success or failure.
            dialog = new ProgressDialog(EditActivity.this);
            dialog.setMessage("Please wait while loading image...");
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Loads the bitmap from the task's uri.
         *
         * @param params params
         * @return loaded bitmap, or null on failure
         */
        protected Bitmap decodeBitmap(Object... params) {
            // Returns null on any failure, which onBitmapLoaded reports instead of adding a shape.
            Bitmap bmp = null;
            try {
                bmp = BitmapUtils.loadBitmap(Uri.parse(PathUtils.getRealPath(getApplicationContext(), uri.getPath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the worker thread, and its result is cast back to Bitmap in onPostExecute.
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBitmapLoaded((Bitmap) result);
        }


        protected void onBitmapLoaded(Bitmap bmp) {
            // addShape must run before initEffects because it sets sourceBitmap, and initEffects
            // must run before the effect list's setAdapter because it creates effectController;
            // the shape list gets an adapter only when masks exist.
            if (bmp != null) {

                setFrame(initialFrameIndex);
                addShape(bmp);

                frameAdapter = new FrameAdapter(EditActivity.this, Constants.frameResIds);
                frameRecyclerView.setAdapter(frameAdapter);
                if (Constants.maskResIds.length > 0) {

                    shapeAdapter = new ShapeAdapter(getApplicationContext(), Constants.maskResIds);
                    shapeRecyclerView.setAdapter(shapeAdapter);
                }
                initEffects();
                effectRecyclerView.setAdapter(effectController);

            } else {
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }

            if (dialog != null)
                if (dialog.isShowing())
                    dialog.dismiss();
        }

    }

    /**
     * The row count comes from Constants.maskResIds while thumbnails come from
     * Constants.shapeThumbIds, so a row's position doubles as the mask index used by
     * createMaskedBitmap.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {

        private Context context;
        private Integer[] shapeIds;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bridges the raw Adapter signature to the typed overload; the cast holds because
            // onCreateViewHolder returns only ShapeViewHolder.
            onBindViewHolder((ShapeViewHolder) holder, position);
        }

        public ShapeAdapter(Context mContext, Integer[] shapeId) {
            this.context = mContext;
            shapeIds = shapeId;
        }

        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View formView = inflater.inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(formView);
        }

        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // Thumbnails load through Glide with animation disabled.
            Glide.with(context).load(Constants.shapeThumbIds[position]).dontAnimate().into(holder.shapeImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap applies the same two guards, then sets the selected shape's mask
                    // index to the row's current adapter position and masks that shape's effect
                    // bitmap, so an applied effect is kept under the new outline. For example, for
                    // shape id 2 with an effect, tapping row 3 stores mask index 3 and calls
                    // createMaskedBitmap(3, effect bitmap).
                    try {
                        int mSelectedViewId = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mSelectedViewId != -1) {
                                for (int i = 0; i < ImageHolder.shapeList.size(); i++) {
                                    if (ImageHolder.shapeList.get(i).getId() == mSelectedViewId) {
                                        ShapeData sData = ImageHolder.shapeList.get(i);
                                        Bitmap maskedBitmap;

                                        ImageHolder.shapeList.get(i).setMaskIndex(holder.getAdapterPosition());

                                        maskedBitmap = createMaskedBitmap(sData.getMaskIndex(), sData.getEffectBitmap());

                                        ImageView shapeView = sData.getImageView();
                                        shapeView.setBackground(null);
                                        shapeView.setBackground(new BitmapDrawable(getResources(), maskedBitmap));
                                        // The opacity seekbar's progress is applied as the new
                                        // background's alpha so the shape keeps its current
                                        // opacity.
                                        shapeView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                        if (blendBitmap != null) {
                                            blendBitmap = null;
                                            maskBitmap = null;
                                        }

                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // An OutOfMemoryError during masking is caught and printed, and the shape
                        // keeps its previous background.
                        e.printStackTrace();
                    }
                }
            });
        }

        // item count
        @Override
        public int getItemCount() {
            return shapeIds.length;
        }

        /**
         * Holds the thumbnail ImageView of one mask row, looked up once when the row is created.
         */
        class ShapeViewHolder extends RecyclerView.ViewHolder {

            ImageView shapeImage;

            ShapeViewHolder(View shapeLayoutView) {
                super(shapeLayoutView);
                shapeImage = (ImageView) shapeLayoutView.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

}
