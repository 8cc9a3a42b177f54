/*
 * Holds one advertised app's display name, package name and icon URL, as parsed from the ads
 * service's JSON, with a static list shared across the program.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    public static ArrayList<AdItem> getItems() {
        return items;
    }

    public static void setItems(ArrayList<AdItem> list) {
        AdItem.items = list;
    }
    /**
     * setItems stores the caller's list itself, so later changes made by the manager that owns it
     * show up here too.
     */
    public static ArrayList<AdItem> items=new ArrayList<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    String appName="",packageName="",appIcon="";
}
