/*
 * Fetches grid ads from the ads service and hands them to a listener. The constructor reads the
 * base URL from the native library and, if a connection is reported, starts loadAds at once;
 * loadAds may also be called again later. The reply arrives asynchronously: parseAds refills
 * adsList, and notifyListener passes that list on only when the service reported success and at
 * least one ad was parsed. updateClickCount is called from outside to report a tapped ad.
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

public class GridAdsManager {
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
    public OnGridAdsLoadedListener listener;

    private LoadMakSekure makSekure;

    public GridAdsManager(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(this.activity);
        baseUrl = makSekure.KetchAdsService();
        adsList = new ArrayList<AdItem>();
        setListener(listener);
        // This check comes after setListener, so an activity that implements the interface always
        // ends up as the listener when construction finishes.
        if (this.activity instanceof OnGridAdsLoadedListener) {
            listener = (OnGridAdsLoadedListener) this.activity;
        }
        // Because Volley replies on the main thread, a listener set through setListener on that
        // thread right after construction is in place before the reply is handled.
        if (ConnectivityReceiver.isConnected())
            loadAds();
    }

    public void setListener(OnGridAdsLoadedListener l) {
        listener = l;
    }

    public void loadAds() {
        // Returns true only once the flag already exists, so the download-count request is skipped
        // on the first load ever and sent on every later one.
        if (checkFirstInstall()) {
            updateDownloadCount();
        }
        fetchAds();
    }

    // Returns whether the flag was already set; sets it on the first call.
    private boolean checkFirstInstall() {
        // The list and back-dialog managers use the same private file and the same key, so
        // whichever runs first sets the flag for all three.
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = pref.getBoolean(PREF_INSTALLED_KEY, false);
        if (!installed) {
            pref.edit().putBoolean(PREF_INSTALLED_KEY, true).apply();
        }
        return installed;
    }

    /**
     * For example, success 1 with three ads calls the listener with all three; success 1 with an
     * empty data array, or success 0, calls nothing.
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
            // The path is appended with no separator, so the base URL must already end where the
            // path can follow.
            String fullUrl = baseUrl + AdsConstants.GET_AD_PATH;
            // Volley delivers both callbacks on the main thread, so the listener is called there
            // too.
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAds(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged; the listener is not called and successFlag
                    // keeps its value.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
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
                    // The adtype field carries the grid code, which is the only difference from
                    // the other managers' ad requests.
                    map.put(AdsConstants.KEY_AD_TYPE, AdsConstants.AD_TYPE_GRID);
                    return map;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the host package is sent; the reply is kept in lastResponse, and failures are ignored.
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
            // A missing or non-integer success field throws here, so successFlag and the list keep
            // their previous values, and notifyListener may report that old list again.
            successFlag = jo.getInt("success");
            if (successFlag == 1) {
                JSONArray array = jo.getJSONArray("data");
                // The same list is refilled, so a further loadAds replaces the ads held and the
                // listener still gets this manager's own list.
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
                    // If a later entry lacks a field, parsing stops there and the entries already
                    // added stay, so the listener can receive a partial list.
                    adsList.add(item);
                    // The static list now refers to this manager's own list, not a copy.
                    AdItem.setItems(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after a successful parse and after a JSON failure alike.
        notifyListener();
    }

    public void updateClickCount(final String pack) {
        // Only the last clicked package is kept here; the request sends the parameter captured
        // below.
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
     * Implemented by the host activity to receive the parsed list; the list passed is the
     * manager's own, refilled on each successful load.
     */
    public interface OnGridAdsLoadedListener {
        void onAdsLoaded(ArrayList<AdItem> items);
    }
}
