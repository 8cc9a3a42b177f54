/*
 * Shows an exit-confirmation dialog that can also list advertised apps fetched from the ads
 * service. show builds and displays the dialog and then, when connected, calls loadAds to post a
 * request for back-dialog ads. The response arrives asynchronously: parseAds fills adsList, and
 * showAdsList attaches an adapter to the list view already on screen. Tapping an ad posts a click
 * count and opens that app's store page, while the three buttons dismiss the dialog, finish the
 * activity or open the more-apps page.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
import photo.maker.frames.music.MitUtils.StoreLauncher;
import photo.maker.frames.music.R;
import photo.maker.frames.music.utils.ConnectivityReceiver;

public class BackDialogAds {
    /**
     * Same key and same package-named preferences file as the grid and list managers, so one
     * stored flag is shared by all three.
     */
    private static String PREF_INSTALLED_KEY = "install_pref";
    private ListView adsListView;
    /**
     * Set from the last parsed response; stays 0 until a response carries success 1, and keeps its
     * old value if a response has no readable success field.
     */
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackageName = "";
    private String baseUrl = "";
    Activity activity;
    /**
     * Created fresh on each show, so ads from an earlier dialog do not carry over; parseAds
     * appends to it and the adapter reads it.
     */
    private ArrayList<AdItem> adsList;
    private LoadMakSekure makSekure;

    public BackDialogAds(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(activity);
        // Read once here; every request URL is this base followed by a path.
        baseUrl = makSekure.KetchAdsService();
    }

    public void show() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        Button btnNo = (Button) view.findViewById(R.id.btn_no_backadsdialog);
        Button btnYes = (Button) view.findViewById(R.id.btn_yes_backadsdialog);
        Button btnMore = (Button) view.findViewById(R.id.btn_more_backadsdialog);
        adsListView = (ListView) view.findViewById(R.id.list_adsview_backdialog);

        dialog.setContentView(view);
        // Not cancelable, so back presses do nothing and only the three buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // The list must exist before loadAds, because the response callback adds to it.
        adsList = new ArrayList<AdItem>();
        // Without a connection no request is made, and the list view never gets an adapter.
        if (ConnectivityReceiver.isConnected())
            loadAds();


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                activity.finish();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StoreLauncher.openMoreApps(activity);

            }
        });

    }


    private void loadAds() {
        // checkFirstInstall is true only when the flag was already stored, so the download-count
        // request goes out on every load after the very first one, and not on the first.
        if (checkFirstInstall()) {
            updateDownloadCount();
        }
        // The ads request is sent on every load, whatever the flag.
        fetchAds();
    }

    // Returns whether the flag was already set; sets it on the first call.
    private boolean checkFirstInstall() {
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean installed = pref.getBoolean(PREF_INSTALLED_KEY, false);
        if (!installed) {
            // apply writes asynchronously, but the in-memory value changes at once, so a second
            // call in the same process already sees true.
            pref.edit().putBoolean(PREF_INSTALLED_KEY, true).apply();
        }
        return installed;
    }


    private void fetchAds() {
        try {
            // No separator is inserted, so the base from the native library must end where the
            // path can follow directly.
            String fullUrl = baseUrl + AdsConstants.GET_AD_PATH;
            // Volley delivers onResponse and onErrorResponse on the main thread, so parseAds may
            // touch the list view.
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, fullUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAds(response);
                    Log.e("onResponse: ", "Back diloge Respons...:::>>  " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
                    map.put(AdsConstants.KEY_AD_TYPE, AdsConstants.AD_TYPE_BACK_DIALOG);
                    return map;
                }
            };
            // The one-argument overload tags the request with AppController.TAG.
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects an object with an integer success field and, when that field is 1, a data array of
     * objects holding app_name, package_name and app_icon strings.
     */
    private void parseAds(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // A missing or non-integer success field throws here, so the old successFlag remains
            // and showAdsList still runs.
            successFlag = jo.getInt("success");
            if (successFlag == 1) {
                JSONArray array = jo.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String name = obj.getString("app_name");
                    String pack = obj.getString("package_name");
                    String icon = obj.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(name);
                    item.setPackageName(pack);
                    item.setAppIcon(icon);
                    // Items are appended without clearing; if a later entry fails, the items
                    // already added remain and are still shown.
                    adsList.add(item);
                    // Points the shared static list at this dialog's list; this repeats on each
                    // pass, but it is the same reference every time.
                    AdItem.setItems(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both a successful parse and a JSON failure, so the view decision is made in
        // one place.
        showAdsList();
    }

    private void showAdsList() {
        // For example, success 1 with an empty data array leaves showList false and the list view
        // untouched, and success 0 does the same.
        boolean showList = false;
        if (successFlag == 1) {
            if (adsList.size() > 0) {
                showList = true;
            }
        }
        if (showList) {
            // The view is found in show, which runs before any response can arrive.
            if (adsListView != null) {
                adsListView.setVisibility(View.VISIBLE);
                AdsListAdapter adapter = new AdsListAdapter(activity, R.layout.ads_listitem_backdialog, adsList);
                adsListView.setAdapter(adapter);
                adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes adsList directly because the adapter was built over
                        // that same list.
                        String pack = adsList.get(position).getPackageName();
                        // The click is reported and the store page opened at once; neither waits
                        // for the count request.
                        updateClickCount(pack);
                        StoreLauncher.openAppPage(activity, pack);
                    }
                });
            }

        }
    }

    /**
     * The reply is only kept in lastResponse, and errors are ignored.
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

    public void updateClickCount(final String pack) {
        // Records the last clicked package; the request below uses the final parameter, not this
        // field.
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


}
