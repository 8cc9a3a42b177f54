/*
 * Shows the finished image held in ImageHolder.resultBitmap and offers save, share and
 * set-wallpaper buttons, each handing a bitmap and a different string argument to imageTaskHelper.
 * Save first calls requestStoragePermission and shows its confirmation only from
 * onPermissionsGranted with request code 200; wallpaper asks for confirmation straight away; share
 * runs at once on a bitmap captured from the on-screen layout instead of resultBitmap. Ads load
 * only when R.bool.isAdVisible is set, and the interstitial is shown as soon as it finishes
 * loading.
 */
package photo.maker.frames.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.a.b;

import photo.maker.frames.music.R;
import photo.maker.frames.music.utils.Constants;
import photo.maker.frames.music.utils.ImageHolder;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    RelativeLayout imageLayout;
    LinearLayout saveButton, shareButton, wallpaperButton;
    ImageView nextImage;
    /**
     * Built in onCreate with the folder name and share text; all three actions call it.
     */
    b imageTaskHelper;

    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        initViews();

        activity = this;
        adRequest = new AdRequest.Builder().build();
        loadAds();

        // Must exist before any button is tapped, since every action calls it.
        imageTaskHelper = new b(this, Constants.FOLDER_NAME, Constants.SHARE_TEXT);
        try {
            showPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {

            // Only request code 200 opens the save confirmation; other granted codes do nothing.
            case 200:

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View view = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);

                TextView title = (TextView) view.findViewById(R.id.txt_titleAlert);
                TextView message = (TextView) view.findViewById(R.id.txt_titleMessage);

                title.setText(R.string.native_confirmationtitle);
                message.setText(R.string.native_savemessage);

                builder.setView(view);
                builder.setCancelable(false);
                builder.setPositiveButton("SAVE",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // With no result bitmap, SAVE just closes the dialog.
                                if (ImageHolder.resultBitmap != null) {
                                    imageTaskHelper.a(ImageHolder.resultBitmap,
                                            "1");
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    private void initViews() {
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        imageLayout = (RelativeLayout) findViewById(R.id.rel_img);
        saveButton = (LinearLayout) findViewById(R.id.btn_save);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        wallpaperButton = (LinearLayout) findViewById(R.id.btn_setWall);
        nextImage = (ImageView) findViewById(R.id.img_next);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving continues only once the permission flow calls onPermissionsGranted.
                requestStoragePermission();
                break;

            case R.id.btn_share:
                // Share captures imageLayout through ImageHolder.getBitmapFromView instead of
                // using resultBitmap, and runs without a confirmation dialog.
                imageTaskHelper.a(ImageHolder.getBitmapFromView(imageLayout), "2");
                break;

            case R.id.btn_setWall:
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View view = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);

                TextView title = (TextView) view.findViewById(R.id.txt_titleAlert);
                TextView message = (TextView) view.findViewById(R.id.txt_titleMessage);

                title.setText(R.string.native_confirmationtitle);
                message.setText(R.string.native_wallpapermessage);

                builder.setView(view);
                // The dialog cannot be cancelled with back or an outside tap; SET acts only when
                // resultBitmap is non-null.
                builder.setCancelable(false);
                builder.setPositiveButton("SET",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (ImageHolder.resultBitmap != null) {
                                    imageTaskHelper.a(ImageHolder.resultBitmap,
                                            "3");
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
        }
    }

    private void showPreview() {
        try {
            // With no result bitmap, nextImage keeps whatever the layout gives it.
            if (ImageHolder.resultBitmap != null) {
                nextImage.setImageBitmap(ImageHolder.resultBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Same gating as in CreationViewActivity: interstitialAd is created only when
     * R.bool.isAdVisible is true.
     */
    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The interstitial is shown as soon as it loads, while the user is still on
                    // this screen.
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * The flag check mirrors loadAds, since interstitialAd is only created when the flag is set;
     * an unloaded ad is skipped.
     */
    public void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

}
