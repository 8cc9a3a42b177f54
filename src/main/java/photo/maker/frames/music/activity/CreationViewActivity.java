/*
 * Shows saved photos full screen in a swipeable pager, with a page counter, back, share and delete
 * buttons, and optional banner and interstitial ads. onCreate reads the start position and a path
 * array from the launching intent and lists the app's photo folder into the static photoFiles. It
 * then binds ImagePagerAdapter, whose page count comes from photoFiles while each ImageFragment
 * loads its image from filePaths at the same index. Deleting removes that index from both arrays
 * together in removeItem so they stay aligned, and the counter is redrawn from the pager's current
 * item after each page change or deletion.
 */
package photo.maker.frames.music.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.maker.frames.music.R;
import photo.maker.frames.music.utils.Constants;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Listing of the photo folder; its length is the page count and the counter total, and its
     * order defines the index used by share and delete. It is static, so every instance of this
     * activity shares it, and removeItem replaces it with a new array.
     */
    static File[] photoFiles;
    /**
     * Start page from the intent's "position" extra; onCreate also uses it to index photoFiles, so
     * it must fall within the folder listing.
     */
    private static int currentPosition = 0;
    static ViewPager viewPager;
    /**
     * Paths from the intent's "filepath" extra; fragments load filePaths[page], so entry i must
     * refer to the same photo as photoFiles[i].
     */
    static String[] filePaths;
    File photoDir;
    ImageView backButton, shareButton, deleteButton;
    int imageCount, savedPosition;
    ImagePagerAdapter pagerAdapter;
    TextView countLabel;
    /**
     * Last deletion toast, kept so the next deletion can cancel it before showing its own.
     */
    private Toast toast;
    /**
     * Bundle key under which the current page index is saved and restored.
     */
    String pageKey = "pageno";

    Activity activity;

    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;

    /**
     * Allocated to photoFiles.length in onCreate.
     */
    String fileNames[], previewPaths[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_creationview);
        initViews();

        activity = this;
        // One request object is shared by the banner and interstitial loads.
        adRequest = new AdRequest.Builder().build();
        setupAds();

        Intent intent = getIntent();
        if (intent != null) {
            // getInt on the extras yields 0 when "position" is absent, matching the explicit 0
            // default used for "size".
            currentPosition = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            imageCount = intent.getIntExtra("size", 0);
        }

        // Set up photo files
        try {
            // Stays true when the folder already exists and becomes the mkdirs result otherwise,
            // so listing happens only for an existing or newly created directory.
            boolean success = true;
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(CreationViewActivity.this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                photoDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Constants.FOLDER_NAME);
            }

            if (!photoDir.exists()) {
                success = photoDir.mkdirs();
            }
            if (success && photoDir.isDirectory()) {
                // File.listFiles promises no order, so page order is whatever order the file
                // system returns.
                photoFiles = photoDir.listFiles();
                fileNames = new String[photoFiles.length];
                previewPaths = new String[photoFiles.length];

                photoDir = photoFiles[currentPosition].getAbsoluteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set up ImageViewer, showing first image by default
        try {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The item is set after the adapter is attached so the pager opens directly on the
            // requested photo; updateCounter then reads it, e.g. position 2 with 7 files shows
            // "3/7".
            viewPager.setCurrentItem(currentPosition);
            updateCounter();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Change the counter UI for when user switches between photos
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Only page selection updates the UI; the length check skips the counter when
                    // the listing is empty.
                    if (photoFiles.length > 0)
                        updateCounter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Must run after setContentView and before setupAds, which uses bannerAd; all three buttons
     * are routed to onClick.
     */
    private void initViews() {
        bannerAd = (AdView) findViewById(R.id.banner_adView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        countLabel = (TextView) findViewById(R.id.lbl_count);
        backButton = (ImageView) findViewById(R.id.img_backfullgallery);
        shareButton = (ImageView) findViewById(R.id.btn_sharefullgallery);
        deleteButton = (ImageView) findViewById(R.id.btn_deletefullgallery);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    // ************************************************************
    // Functions to ensure current photo index is saved or restored
    // ************************************************************
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Stores the page index so it survives recreation; skipped when the pager was never
            // found.
            outState.putInt(pageKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to page 0 when the key was never written.
            savedPosition = savedInstanceState.getInt(pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // *******************************************************
    // Button click listeners
    // *******************************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                // The interstitial is shown only if already loaded, and the activity closes either
                // way.
                showInterstitial();
                finish();
                break;

            case R.id.btn_sharefullgallery:
                shareImage();
                break;

            case R.id.btn_deletefullgallery:
                // When the stored "delete_image_alert" flag is true the photo is deleted at once;
                // otherwise a dialog that cannot be cancelled with back or an outside tap runs
                // deletePhoto only on DELETE.
                boolean isAlert = CreationActivity.getBooleanPref(getApplicationContext(),
                        "delete_image_alert",
                        false);
                if (isAlert) {
                    deletePhoto();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertNativeStyle);
                    View view = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);

                    TextView title = (TextView) view.findViewById(R.id.txt_titleAlert);
                    TextView message = (TextView) view.findViewById(R.id.txt_titleMessage);

                    title.setText(R.string.native_confirmationtitle);
                    message.setText(R.string.native_deletemessage);

                    builder.setView(view);
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    deletePhoto();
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
                break;
        }
    }

    // *******************************************************
    // Share image to another apps
    // *******************************************************
    private void shareImage() {
        try {
            // The photo to share is chosen by the pager's current index into photoFiles.
            File photoFile = photoFiles[viewPager.getCurrentItem()].getAbsoluteFile();
            if (photoFile.exists()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_TEXT);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + photoFile));
                try {
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // If the file no longer exists the viewer closes after the message.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // *********************************************************
    // Delete file through the media store
    // *********************************************************
    public void deleteFromMediaStore(ContentResolver resolver, File file) {
        // Deletes MediaStore Files rows whose DATA column equals the canonical path; if no row
        // matched and the absolute path differs (for example when a symlink resolves elsewhere),
        // it retries with the absolute path. The file is handed only to the content resolver here.
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = resolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // delete returns the number of rows removed, so 0 means the canonical path matched
            // nothing.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?",
                            new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current page's photo through the media store, drops it from both arrays, then
     * redraws the counter or closes the activity when no photos remain.
     */
    private void deletePhoto() {
        try {
            File photoFile = photoFiles[viewPager.getCurrentItem()].getAbsoluteFile();
            if (photoFile.exists()) {
                deleteFromMediaStore(getContentResolver(), photoFile);
                // The same index is read again to remove the matching entry from the adapter's
                // arrays.
                int index = viewPager.getCurrentItem();
                pagerAdapter.removeItem(index);
                // Cancelling the previous toast keeps rapid deletions from queueing several
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                // getCount now reflects the shortened photoFiles; deleting the only photo gives 0
                // and finishes.
                if (pagerAdapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateCounter() {
        // One-based index over the total, e.g. item 0 of 4 files reads "1/4".
        String text = (viewPager.getCurrentItem() + 1) + "/" + photoFiles.length;
        countLabel.setText(text);
    }

    // *****************************************************
    // Custom Adapter
    // *****************************************************
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Inner adapter that reads the activity's static arrays directly rather than keeping its
         * own copy.
         */
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives the whole current filePaths array plus its index and resolves
            // its own path from them.
            return ImageFragment.newInstance(position, filePaths);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as changed makes ViewPager destroy and rebuild all pages on
            // notifyDataSetChanged; otherwise pages after a removed index would keep showing the
            // paths they were built with.
            return POSITION_NONE;
        }

        /**
         * Rebuilds both arrays without the given index in one pass; e.g. removing 1 from [a, b, c]
         * gives [a, c] in both. An out-of-range index keeps everything but still notifies.
         */
        public void removeItem(int position) {
            try {
                List<File> keptFiles = new ArrayList<File>();
                List<String> keptPaths = new ArrayList<String>();
                for (int i = 0; i < photoFiles.length; i++) {

                    if (position != i) {
                        keptFiles.add(photoFiles[i]);
                        // filePaths[i] is read for every index of photoFiles, so it must be at
                        // least as long; an exception inside the loop leaves both arrays
                        // unchanged, since they are only reassigned afterwards.
                        keptPaths.add(filePaths[i]);
                    }
                }
                photoFiles = keptFiles.toArray(new File[keptFiles.size()]);
                filePaths = keptPaths.toArray(new String[keptPaths.size()]);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // *****************************************************
    // Fragment showing one image for ImagePagerAdapter
    // *****************************************************
    public static class ImageFragment extends Fragment {
        /**
         * Argument keys for the page index and the path array.
         */
        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        ImageView imagePreview;

        private int page;

        String filePaths[];

        /**
         * Passes the index and path array through the arguments Bundle, which the fragment manager
         * keeps when it recreates the fragment, so onCreate reads them back from there.
         */
        public static ImageFragment newInstance(int page, String path[]) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, page);
            args.putStringArray(FILE_PATH_KEY, path);
            ImageFragment fragment = new ImageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            page = getArguments().getInt(ARG_PAGE_KEY);
            filePaths = getArguments().getStringArray(FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(
                    R.layout.creationview_fragment, container, false);

            // imgRow receives the loaded image; imgPreview is cleared once that image is ready.
            ImageView mImageView = (ImageView) rootView.findViewById(R.id.imgRow);
            imagePreview = (ImageView) rootView.findViewById(R.id.imgPreview);

            try {

                if (filePaths != null) {
                    // dontAnimate shows the image without Glide's fade-in.
                    Glide.with(getActivity()).load(filePaths[page]).dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s,
                                                 Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String s,
                                                 Target<GlideDrawable> target,
                                                 boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Clears the preview once the real image is ready; returning
                                    // false lets Glide still put the drawable into mImageView.
                                    imagePreview.setImageBitmap(null);
                                    return false;
                                }
                            }).into(mImageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rootView;
        }
    }

    // *****************************************************
    // Activity Functions
    // *****************************************************
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the interstitial is then shown if it
        // has loaded.
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    /**
     * All ad work is gated on R.bool.isAdVisible, and interstitialAd is created only inside that
     * branch.
     */
    private void setupAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The banner is hidden when loading fails and shown again once an ad loads.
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
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * Checks the same flag first because interstitialAd exists only when it is set; an ad that
     * hasn't loaded is skipped, not awaited.
     */
    public void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
