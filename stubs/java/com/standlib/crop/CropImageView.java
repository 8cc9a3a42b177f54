/*
 * Stand-in for the image cropper (com.standlib.crop), which no registry serves. Its crop screen
 * cuts the centre of the picked image to the asked aspect ratio at once, writes it to a file and
 * returns that file's uri; no crop frame is shown.
 */
package com.standlib.crop;

public class CropImageView {
    /** When the crop frame shows its guidelines. */
    public enum c {
        OFF, ON_TOUCH, ON
    }
}
