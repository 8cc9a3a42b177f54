/*
 * Stand-in for the image cropper (com.standlib.crop), which no registry serves. Its crop screen
 * cuts the centre of the picked image to the asked aspect ratio at once, writes it to a file and
 * returns that file's uri; no crop frame is shown.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    /** Starts building the crop of the image at uri. */
    public static ActivityBuilder a(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result, or null when it returned no data. */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** Guidelines of the crop frame, which this stand-in does not show. */
        public ActivityBuilder a(CropImageView.c guidelines) {
            return this;
        }

        /** A crop frame option this stand-in has no frame for. */
        public ActivityBuilder c(boolean option) {
            return this;
        }

        /** A crop frame option this stand-in has no frame for. */
        public ActivityBuilder d(boolean option) {
            return this;
        }

        /** The aspect ratio of the cut, width to height. */
        public ActivityBuilder a(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /** Opens the crop screen for activity's onActivityResult, request code 203. */
        public void a(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The uri of the cropped image file. */
        public Uri c() {
            return uri;
        }
    }
}
