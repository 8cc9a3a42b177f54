/*
 * Runs a screen for composing one line of styled text and returns the result to the activity that
 * started it. The user sets the words through a dialog, then picks a font, a solid color, a
 * vertical gradient or a tiled bitmap pattern. Each choice is shown at once on a preview TextView.
 * The strips of choices are built in code at startup from ImageHolder and ColorPalette data.
 * Color, gradient and pattern replace one another. Two flags, shaderEnabled and patternEnabled,
 * record which of them is active. The toolbar's done item packs the text, color, font index and
 * these flags with their indices into a result Intent.
 */
package photo.maker.frames.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photo.maker.frames.music.R;
import photo.maker.frames.music.ShapeUtils.PatternItem;
import photo.maker.frames.music.utils.ColorPalette;
import photo.maker.frames.music.utils.ImageHolder;

/**
 * Handles the clicks of the fixed layout buttons itself. The font, color and pattern swatches are
 * created at runtime and get their own anonymous listeners.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView cyanLightGreenColorBtn;
    ImageView multiColorSelectBtn;
    ImageView backColorPlatterBtn, backMultiColorPlatterBtn;
    /**
     * These indices point into ImageHolder.fontNames, ImageHolder.patternList and the fourteen
     * gradient cases of applyGradientShader. They start at 0, which matches the font set on the
     * preview in onCreate. textColor is written when a solid color is picked, but the result
     * Intent reads the color from the preview instead.
     */
    int typefacePos, patternPos, textColor;

    Activity activity;
    AdView adView;
    AdRequest adRequest;
    Toolbar toolbar;
    LinearLayout colorPlatterLayout;
    LinearLayout multiColorPlatterLayout;
    HorizontalScrollView styleScrollView;

    HorizontalScrollView colorScrollView,patternScrollView;
    ImageView addNewTextBtn, setStyleBtn, setColorBtn, setPatternBtn;
    ImageView rainbowColorBtn, yellowOrangeColorBtn, redBlueColorBtn, orangePinkColorBtn;
    ImageView tealGreyColorBtn, cyanBlueColorBtn, yellowGreenColorBtn, ltBlueGreenColorBtn;
    ImageView dpOrangeBlueGreyColorBtn, dpOrangePurpleColorBtn;
    ImageView tealPinkColorBtn, purpleOrangeColorBtn, tealLightBlueColorBtn;
    TextView previewTextView;
    EditText editText;
    /**
     * This text is what the preview shows again when a pattern is applied. It changes only when
     * the dialog accepts a non-empty entry.
     */
    String currentText = "hello";
    /**
     * At most one of these two flags is true after any color, gradient or pattern click. A solid
     * color clears both, a gradient clears patternEnabled, and a pattern clears shaderEnabled.
     */
    boolean shaderEnabled = false;
    boolean patternEnabled = false;
    /**
     * Only meaningful while shaderEnabled is true; it holds the index 0..13 of the last gradient
     * button pressed.
     */
    int shaderPos = 0;

    /****  Default Methods  ****/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before the strips are filled. initPatternList
        // must fill the shared list before loadPatternViews reads it, and adRequest must exist
        // before loadAds uses it.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);
         // findviews
        findViews();
        activity = this;
        // add listeners,define adapter,layout etc
        adRequest = new AdRequest.Builder().build();
        // Each loader catches its own exceptions. If one strip fails to build, that strip stays
        // empty and the screen still opens.
        loadAds();
        loadStyleViews();
        loadColorSwatches();
        initPatternList();
        loadPatternViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setTitleTextColor(Color.BLACK);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_back_black_addtext));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Matches the default typefacePos of 0, so the preview and the returned font index agree
        // before any font is tapped.
        previewTextView.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + ImageHolder.fontNames[0]));
    }


    /**
     * Caches every layout view the activity touches. It registers this activity as the click
     * listener for the panel buttons, the fourteen gradient buttons and the four tool buttons, so
     * onClick can dispatch on view id.
     */
    private void findViews() {
        adView = (AdView) findViewById(R.id.banner_adView);
        toolbar = (Toolbar) findViewById(R.id.addtext_toolbar);
        colorPlatterLayout = (LinearLayout) findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPlatterLayout = (LinearLayout) findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPlatterBtn = (ImageView) findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorPlatterBtn = (ImageView)findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectBtn = (ImageView)findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        // color btn selected
        rainbowColorBtn = (ImageView) findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeColorBtn = (ImageView) findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorBtn = (ImageView) findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorBtn = (ImageView) findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorBtn = (ImageView) findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorBtn = (ImageView) findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorBtn = (ImageView) findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorBtn = (ImageView) findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorBtn = (ImageView) findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorBtn = (ImageView) findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorBtn = (ImageView) findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorBtn = (ImageView) findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorBtn = (ImageView) findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorBtn = (ImageView) findViewById(R.id.btn_cyanlightgreencolorADDTEXT);
        // color apply listener
        rainbowColorBtn.setOnClickListener(this);
        yellowOrangeColorBtn.setOnClickListener(this);
        redBlueColorBtn.setOnClickListener(this);
        orangePinkColorBtn.setOnClickListener(this);
        tealGreyColorBtn.setOnClickListener(this);
        cyanBlueColorBtn.setOnClickListener(this);
        yellowGreenColorBtn.setOnClickListener(this);
        ltBlueGreenColorBtn.setOnClickListener(this);
        dpOrangeBlueGreyColorBtn.setOnClickListener(this);
        dpOrangePurpleColorBtn.setOnClickListener(this);
        tealPinkColorBtn.setOnClickListener(this);
        purpleOrangeColorBtn.setOnClickListener(this);
        tealLightBlueColorBtn.setOnClickListener(this);
        cyanLightGreenColorBtn.setOnClickListener(this);

        addNewTextBtn = (ImageView) findViewById(R.id.btn_addnewtext);
        setStyleBtn = (ImageView) findViewById(R.id.btn_setstyletext);
        setColorBtn = (ImageView) findViewById(R.id.btn_setcolortext);
        setPatternBtn = (ImageView) findViewById(R.id.btn_setpatterntext);
        previewTextView = (TextView) findViewById(R.id.txt_previewtext);
        patternScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_pattern);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_color);
        styleScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview_style);
        addNewTextBtn.setOnClickListener(this);
        setStyleBtn.setOnClickListener(this);
        setColorBtn.setOnClickListener(this);
        setPatternBtn.setOnClickListener(this);
        backColorPlatterBtn.setOnClickListener(this);
        backMultiColorPlatterBtn.setOnClickListener(this);
        multiColorSelectBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The tool buttons act as toggles over four panels: the color palette, the multi-color
        // palette, the style strip and the pattern strip. Opening one hides the others. In every
        // gradient case the flag is set before applyGradientShader runs, because that method does
        // nothing while shaderEnabled is false.
        switch (view.getId()) {
            case R.id.btn_backcolorplatterADDTEXT:
                colorPlatterLayout.setVisibility(View.GONE);
                break;
            // Swapping to the multi-color palette works only while the solid palette is showing;
            // otherwise the tap does nothing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if(colorPlatterLayout.getVisibility() == View.VISIBLE){
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                if(multiColorPlatterLayout.getVisibility() == View.VISIBLE){
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            case R.id.btn_setcolortext:
                // When the palette is hidden, this opens it and closes the other panels. Otherwise
                // it closes the palette, pattern and style strips and leaves the multi-color
                // palette's visibility unchanged.
                if(colorPlatterLayout.getVisibility() == View.GONE){
                    colorPlatterLayout.setVisibility(View.VISIBLE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }else{
                    // Reached when the palette is already visible. The multi-color palette must
                    // then be hidden, so hiding these three is enough to close everything.
                    colorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setstyletext:
                // Either branch ends with the pattern strip and both palettes hidden. Only the
                // style strip's own visibility flips.
                if(styleScrollView.getVisibility() == View.GONE){
                    patternScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.VISIBLE);
                }else{
                    styleScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                // Works like the style toggle: only the pattern strip's visibility flips, and the
                // other three panels always end hidden.
                if(patternScrollView.getVisibility() == View.GONE){
                    patternScrollView.setVisibility(View.VISIBLE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }else{
                    patternScrollView.setVisibility(View.GONE);
                    colorPlatterLayout.setVisibility(View.GONE);
                    multiColorPlatterLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;
            // For example, tapping the yellow-orange button sets shaderPos to 1.
            // applyGradientShader(1) then picks ColorPalette.getYellowOrangeColors().
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 0;
                applyGradientShader(0);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 1;
                applyGradientShader(1);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 2;
                applyGradientShader(2);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 3;
                applyGradientShader(3);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 4;
                applyGradientShader(4);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 5;
                applyGradientShader(5);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 6;
                applyGradientShader(6);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 7;
                applyGradientShader(7);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 8;
                applyGradientShader(8);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 9;
                applyGradientShader(9);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 10;
                applyGradientShader(10);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 11;
                applyGradientShader(11);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 12;
                applyGradientShader(12);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 13;
                applyGradientShader(13);
                break;
        }
    }



    // load all fonts from assets/style folder
    private void loadStyleViews() {
        // Builds one horizontal row holding one "Style" label per font name. The row is attached
        // only after the loop finishes. If any font fails to load, the exception skips the addView
        // below and the style strip stays empty.
        try{

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            // The loop makes one label per entry of ImageHolder.fontNames. Index i is the value
            // later returned as TEXT_TYPEFACE_POS.
            for(int i = 0; i<ImageHolder.fontNames.length ;i++){
                TextView textView = new TextView(this);
                layout.addView(textView);
                textView.setText("Style");
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24f);
                // Each font file is loaded from the assets "style/" folder by name.
                // Typeface.createFromAsset throws if the file is missing, and that jumps to the
                // catch block.
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + ImageHolder.fontNames[i]));
                textView.setPadding(20, 8 ,20,8);
                layout.setBackgroundColor(Color.parseColor("#bcbcbc"));
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                // The index is used both to report typefacePos and to load the matching asset, so
                // the two always agree.
                final int finalI = i;
                // A tap changes only the preview font and typefacePos. The color, gradient and
                // pattern state stays as it is.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typefacePos = finalI;
                        previewTextView.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + ImageHolder.fontNames[finalI]));
                    }
                });
            }

            styleScrollView.addView(layout);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    // add color swatches in colorScrollView
    private void loadColorSwatches() {
        // Adds one tinted swatch per palette color. When the list is empty, nothing is added and
        // the color strip stays blank.
        try{
            if(!ColorPalette.getColorList().isEmpty()){
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                for(int i = 0;i<ColorPalette.getColorList().size();i++){
                    ImageView colorImageView = new ImageView(this);
                    // Ids are the plain indices 0, 1, 2 and so on. This activity's onClick never
                    // sees them, because each swatch gets its own listener below.
                    colorImageView.setId(i);
                    // The color value is stored in the tag so that the listener can read it back
                    // from the clicked view instead of capturing the loop index.
                    colorImageView.setTag(ColorPalette.getColorList().get(i));
                    colorImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    colorImageView.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the shared img_color drawable with this color, so one
                    // drawable serves every swatch.
                    colorImageView.setColorFilter(new PorterDuffColorFilter(ColorPalette.getColorList().get(i), PorterDuff.Mode.MULTIPLY));


                    layout.addView(colorImageView);
                    colorImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    colorImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the boxed color from the palette list; the cast
                            // unboxes it back to an int.
                            int color = (int)view.getTag();
                            applyTextColor(color);
                        }
                    });
                }
                colorScrollView.addView(layout);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets a solid text color. The shader must be removed first, because a shader on the paint
     * overrides the text color when drawing. Both branches end with the same color and textColor.
     * The first branch also clears any gradient or pattern and both flags.
     */
    private void applyTextColor(int color) {
        try{
            if(shaderEnabled || patternEnabled){
                previewTextView.getPaint().setShader(null);
                previewTextView.setTextColor(color);
                textColor = color;
                shaderEnabled = patternEnabled = false;
            }else{
                // Nothing is active here, so there is no shader to remove.
                previewTextView.setTextColor(color);
                textColor = color;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // load pattern swatches in patternScrollView from ImageHolder
    private void loadPatternViews() {
        try{

            // Builds a row of 100 by 100 pixel thumbnails, one per entry of the shared
            // patternList. If the list is empty, an empty row is still attached.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for(int i=0;i<ImageHolder.patternList.size();i++){
                ImageView patternImageView = new ImageView(this);
                patternImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                 // Passes 90 by 90 as the requested size for each thumbnail. The full-size bitmap
                 // is decoded only when a pattern is tapped.
                 patternImageView.setImageBitmap(
                        ImageHolder.decodeSampledBitmapFromResource
                                (getResources(), ImageHolder.patternList.get(i).getDrawableId(),90,90));
                layout.addView(patternImageView);
                patternImageView.setLayoutParams(new LinearLayout.LayoutParams(100,100));
                final int finalI = i;
                patternImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second setText overrides the first, so the preview is reset to
                        // currentText before the pattern is applied. If the dialog was never used,
                        // that text is "hello".
                        setPreviewText(previewTextView.getText().toString());
                        previewTextView.setText(currentText);
                        // Decodes the resource at full size for the shader. A new bitmap is
                        // decoded on every tap.
                        Bitmap bitmap =
                                BitmapFactory.decodeResource(getResources(), ImageHolder.patternList.get(finalI).getDrawableId());
                        // REPEAT on both axes tiles the bitmap from the view's origin, so text of
                        // any size is filled.
                        BitmapShader shader = new BitmapShader(bitmap,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewTextView.getPaint().setShader(shader);
                        // The pattern takes over from any gradient, so shaderEnabled is turned
                        // off. patternPos keeps the list index that the caller receives.
                        patternPos = finalI;
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });
            }

            // The strip is attached once, after all thumbnails exist. An exception partway through
            // leaves it unattached.
            patternScrollView.addView(layout);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item that onOptionsItemSelected looks for.
        getMenuInflater().inflate(R.menu.addtext_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item sends the result and closes the screen. Every other item, including home,
        // goes to the default handling.
        boolean handled = false;
        switch(item.getItemId()){

            case R.id.addtext_done:
                // Every extra is sent on every exit through this button. Position values are
                // meaningful only when their matching *_ENABLED flag is true. The color sent is the
                // preview's, the layout's until a color swatch is tapped.
                Intent intent = new Intent();
                // The text is read from the preview, so it holds whatever the preview shows at
                // that moment, including the default "hello".
                intent.putExtra("TEXT", previewTextView.getText().toString());
                intent.putExtra("TEXT_COLOR", previewTextView.getCurrentTextColor());
                intent.putExtra("TEXT_TYPEFACE_POS", typefacePos);
                intent.putExtra("TEXT_PATTERN_POS", patternPos);
                intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                intent.putExtra("TEXT_SHADER_POS", shaderPos);
                intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
                setResult(RESULT_OK, intent);
                finish(); handled = true;
                break;
            // Any item other than done returns whatever the framework's default handling reports.
            default: handled = super.onOptionsItemSelected(item);
                 break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The framework's default back handling already finishes the activity. The result is then
        // left unset, so the caller receives no data.
        super.onBackPressed();
        finish();
    }


    /***********  Addtext Methods  *************/

    // add all patterns to ImageHolder.patternList
    private void initPatternList() {
        // patternList is static and shared. The isEmpty check fills it once per process with the
        // 52 pattern drawables, and later instances of this screen reuse those same entries. A
        // list that already holds anything is left untouched.
        try{
            if (ImageHolder.patternList.isEmpty()){
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern1));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern2));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern3));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern4));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern5));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern6));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern7));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern8));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern9));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern10));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern11));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern12));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern13));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern14));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern15));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern16));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern17));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern18));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern19));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern20));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern21));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern22));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern23));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern24));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern25));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern26));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern27));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern28));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern29));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern30));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern31));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern32));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern33));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern34));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern35));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern36));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern37));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern38));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern39));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern40));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern41));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern42));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern43));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern44));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern45));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern46));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern47));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern48));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern49));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern50));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern51));
                ImageHolder.patternList.add(new PatternItem(R.drawable.pattern52));
            }}catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a text-entry dialog. Only a non-empty entry updates both the preview and currentText.
     * The editText field is replaced each time the dialog is built.
     */
    private void showAddTextDialog() {
        try{

            // The view is inflated with no parent because the dialog becomes its parent through
            // setView.
            View view = LayoutInflater.from(this).inflate(R.layout.addtext_edittext,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertNativeStyle);
            builder.setTitle("Add New Text");
            builder.setView(view);

            editText = (EditText) view.findViewById(R.id.edt_addtext);
            editText.requestFocus();
            editText.setHint("Enter Text");

            editText.setTextColor(Color.parseColor("#4d6571"));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    String newText = editText.getText().toString();
                    // The dialog closes on any button press. An empty entry therefore opens a
                    // fresh dialog, which overwrites editText with the new field; the error is set
                    // on the old, closing field.
                    if(newText.equals("")){
                        editText.setError("* Text Required");
                        showAddTextDialog();
                    }else{
                        // currentText is kept in step so that applying a pattern later restores
                        // this text rather than the default.
                        previewTextView.setText(newText);
                        currentText = newText;
                    }
                }
            });

            builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                  dialog.dismiss();
                }
            });

            // Any failure while building or showing the dialog is caught and printed, and no
            // dialog appears.
            builder.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    // apply shader to tv
    public void applyGradientShader(int pos){
        // Starts as an empty array. A pos outside 0..13 leaves it empty, and then the
        // LinearGradient constructor throws because it needs at least two colors. The catch block
        // prints that, and the preview keeps its previous look.
        int[] colors = new int[0];
        try{

            // Callers must set shaderEnabled first; when it is false, nothing changes.
            if(shaderEnabled){
                if(pos == 0){
                    colors = ColorPalette.getRainbowColors();
                }else if(pos == 1){
                    colors = ColorPalette.getYellowOrangeColors();
                }else if(pos == 2){
                    colors = ColorPalette.getRedBlueColors();
                }else if(pos == 3){
                    colors = ColorPalette.getOrangePinkColors();
                }else if(pos == 4){
                    colors = ColorPalette.getTealGreyColors();
                }else if(pos == 5){
                    colors = ColorPalette.getCyanBlueColors();
                }else if(pos == 6){
                    colors = ColorPalette.getYellowGreenColors();
                }else if(pos == 7){
                    colors = ColorPalette.getLtBlueGreenColors();
                }else if(pos == 8){
                    colors = ColorPalette.getDpOrangeBlueGreyColors();
                }else if(pos == 9){
                    colors = ColorPalette.getDpOrangePurpleColors();
                }else if(pos == 10){
                    colors = ColorPalette.getTealPinkColors();
                }else if(pos == 11){
                    colors = ColorPalette.getPurpleOrangeColors();
                }else if(pos == 12){
                    colors = ColorPalette.getTealLightBlueColors();
                }else if(pos == 13){
                    colors = ColorPalette.getCyanLightGreenColors();
                }

                // The gradient runs vertically over the first 150 pixels. MIRROR then reverses it
                // in each following 150-pixel band. For example, text 300 pixels tall shows first
                // color to last, then last back to first.
                Shader shader = new LinearGradient(0,0,0,150, colors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);
                // Switches the preview to software drawing using its own paint before the shader
                // is set on that paint.
                previewTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, previewTextView.getPaint());
                // Sets the text again before the shader replaces any pattern or solid color on the
                // paint.
                setPreviewText(previewTextView.getText().toString());
                previewTextView.getPaint().setShader(shader);
                // The gradient replaces any pattern, so the pattern flag goes off.
                patternEnabled = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Always calls setText. A non-empty string replaces the text, while an empty one re-applies
     * the current text. For example, passing "" while the preview shows "hello" leaves "hello".
     */
    private void setPreviewText(String newText) {
        try{
            if(!newText.equals("")){
                previewTextView.setText(newText);
            }else{
                previewTextView.setText(previewTextView.getText().toString());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /************  Ad Methods  ***************/

    // load banner ad and show it only once loaded
    private void loadAds() {
        // The isAdVisible resource switches ads on or off. When it is false, no request is made
        // and the banner keeps the visibility set in the layout.
        if(getResources().getBoolean(R.bool.isAdVisible)){
            adView.loadAd(adRequest);
            // The listener is attached right after the request is issued. The banner is shown when
            // an ad arrives and hidden if loading fails.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


}
