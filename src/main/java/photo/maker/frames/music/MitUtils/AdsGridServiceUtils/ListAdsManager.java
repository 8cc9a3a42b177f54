/*
 * Fetches list-type ads from the ads service and passes them to a listener, in the same way as the
 * grid manager but with the list ad-type code. Construction reads the base URL from the native
 * library, adopts the activity as listener when it implements the interface and, if connected,
 * calls loadAds. The reply is handled asynchronously: parseAds refills adsList, then
 * notifyListener reports it only for success 1 with at least one ad. Tapped ads are reported
 * through updateClickCount.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.maker.frames.music.MitUtils.LoadMakSekure;
import photo.maker.frames.music.utils.ConnectivityReceiver;

public class ListAdsManager {
    /**
     * Same key and same preferences file as GridAdsManager and BackDialogAds, so whichever of them
     * loads first sets the flag for all.
     */
    private static String PREF_INSTALLED_KEY = "install_pref";
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackageName = "";
    private String baseUrl = "";
    Activity activity;
    private ArrayList<AdItem> adsList;
    /**
     * Must be non-null by the time a successful, non-empty reply is parsed, because notifyListener
     * calls it directly.
     */
    public OnListAdsLoadedListener listener;
    private LoadMakSekure makSekure;

    public ListAdsManager(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(this.activity);
        baseUrl = makSekure.KetchAdsService();
        adsList = new ArrayList<AdItem>();
        setListener(listener);
        // Checked after setListener, so an activity that implements the interface is the listener
        // once construction ends.
        if (this.activity instanceof OnListAdsLoadedListener) {
            listener = (OnListAdsLoadedListener) this.activity;
        }
        // The request is queued from the constructor; because replies come on the main thread, a
        // listener set on that thread just after construction is ready in time.
        if (ConnectivityReceiver.isConnected())
            loadAds();
    }

    public void setListener(OnListAdsLoadedListener l) {
        listener = l;
    }

    public void loadAds() {
        // True means an earlier load already stored the flag, so the download count is posted on
        // every load except the very first one.
        if (checkFirstInstall()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    // Returns whether the flag was already set; sets it on the first call.
    private boolean checkFirstInstall() {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = pref.getBoolean(PREF_INSTALLED_KEY, false);
        if (!installed) {
            pref.edit().putBoolean(PREF_INSTALLED_KEY, true).apply();
        }
        return installed;
    }

    /**
     * For example, success 1 with two parsed ads calls onAdsLoaded with both; success 0, or an
     * empty data array, calls nothing.
     */
    private void notifyListener() {
        boolean showLayout = false;
        if (successFlag == 1) {
            if (adsList.size() > 0) {
                showLayout = true;
            }
        }
        if (showLayout) {
            if (adsList != null)
                listener.onAdsLoaded(adsList);
        }
    }

    private void fetchAds() {
        try {
            // Base and path are joined directly, with no separator added.
            String fullUrl = baseUrl + AdsConstants.GET_AD_PATH;
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAds(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; no listener call follows.
                    Log.e("Error Grid Ads", " MitListAds:: " + " ==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AdsConstants.KEY_PACKAGE_NAME, activity.getPackageName());
                    // Only the adtype code differs from the grid and back-dialog requests.
                    map.put(AdsConstants.KEY_AD_TYPE, AdsConstants.AD_TYPE_LIST);
                    return map;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the host package once per qualifying load; the reply goes to lastResponse, and errors
     * are dropped.
     */
    private void updateDownloadCount() {
        try {
            String fullUrl = baseUrl + "updatedownloadcount.php";
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AdsConstants.KEY_PACKAGE_NAME, activity.getPackageName());
                    return map;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseAds(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // If this throws, the old successFlag and the old list stay, and notifyListener below
            // may report that old list again.
            successFlag = jo.getInt("success");
            if (successFlag == 1) {
                JSONArray array = jo.getJSONArray("data");
                // Refilled in place: a repeated loadAds replaces the old ads, and the listener
                // still gets this manager's own list.
                adsList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String name = obj.getString("app_name");
                    String pack = obj.getString("package_name");
                    String icon = obj.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(name);
                    item.setPackageName(pack);
                    item.setAppIcon(icon);
                    // A JSONException on a later entry ends the loop with the earlier entries
                    // kept, so a partial list can still be reported.
                    adsList.add(item);
                    // The shared static list is pointed at this manager's list on each pass.
                    AdItem.setItems(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether parsing succeeded or failed.
        notifyListener();
    }

    public void updateClickCount(final String pack) {
        // Holds only the latest clicked package; the request uses the captured parameter.
        clickedPackageName = pack;
        try {
            String fullUrl = baseUrl + "updatecount.php";
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return AdsConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(AdsConstants.KEY_FROM_PACKAGE_NAME, activity.getPackageName());
                    // getParams() runs later, on Volley's thread: each request sends its own
                    // package, even if another click came first.
                    map.put(AdsConstants.KEY_CLICKED_PACKAGE_NAME, pack);
                    return map;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The host activity implements this to get the parsed ads; it receives the manager's own list,
     * which a later successful load refills.
     */
    public interface OnListAdsLoadedListener {
        void onAdsLoaded(ArrayList<AdItem> items);
    }
}
