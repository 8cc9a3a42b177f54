/*
 * Collects the path, form field names and ad-type codes that the ad managers send in their POST
 * requests to the ads service.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

public class AdsConstants {
    /**
     * Appended to the base URL from the native library; the grid, back-dialog and list managers
     * each post here with their own adtype value.
     */
    public static final String GET_AD_PATH = "getad.php";
    public static final String KEY_PACKAGE_NAME = "packagename";
    public static final String KEY_AD_TYPE = "adtype";
    public static final String AD_TYPE_GRID = "1";
    public static final String AD_TYPE_BACK_DIALOG = "2";
    public static final String AD_TYPE_LIST = "5";

    public static final String AD_TYPE_OTHER = "3";

    public static final String KEY_FROM_PACKAGE_NAME = "frompackagename";
    public static final String KEY_CLICKED_PACKAGE_NAME = "clickedpackagename";
    /**
     * Every request in these managers returns this type from getBodyContentType().
     */
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
