/*
 * The launcher screen. Start leads to a photo pick, then a crop, then the editor, with the steps
 * chained through onActivityResult: request 1 returns the picked image and the crop library's
 * request code returns the cropped one. Two ad managers each report a loaded list to onAdsLoaded,
 * which places it in the grid or the list view. A tap on a promoted app is counted by the manager
 * for the view tapped before the app's store page opens.
 */
package photo.maker.frames.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import java.util.ArrayList;

import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.AdItem;
import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.AdsListAdapter;
import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.BackDialogAds;
import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.GridAdsManager;
import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.ListAdsManager;
import photo.maker.frames.music.MitUtils.StoreLauncher;
import photo.maker.frames.music.R;

/**
 * The launcher: Start picks a photo, crops it 1:1 and opens the editor with it; My Creations
 * opens the gallery of saved pictures. Below them, the promoted apps in a grid and a list; back
 * shows the exit dialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GridAdsManager.OnGridAdsLoadedListener, ListAdsManager.OnListAdsLoadedListener {
    GridView gridView;
    ListView listView;
    GridAdsManager gridAdsManager;
    ListAdsManager listAdsManager;
    /**
     * The list shown in the grid. It is the first list reported, kept so the two managers' lists
     * can be told apart.
     */
    ArrayList<AdItem> gridItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_creations).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.grid_ads);
        listView = (ListView) findViewById(R.id.list_ads);
        gridView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
        // Each manager takes this screen as its listener and loads at once when online.
        gridAdsManager = new GridAdsManager(this);
        listAdsManager = new ListAdsManager(this);
    }

    /**
     * Both managers report here, each always with its own list: the first list reported fills the
     * grid, the other the list view.
     */
    @Override
    public void onAdsLoaded(ArrayList<AdItem> items) {
        // Set only once, so whichever manager reports first owns the grid.
        if (gridItems == null) {
            gridItems = items;
        }
        // Compared by identity. If the grid manager reports first, its list fills the grid; the
        // list manager's later list is a different object and fills the list view.
        AbsListView view = items == gridItems ? gridView : listView;
        view.setAdapter(new AdsListAdapter(this, R.layout.ads_listitem_backdialog, items));
    }

    /** A promoted app tapped in the grid or the list: its manager reports the click. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pack = ((AdItem) parent.getItemAtPosition(position)).getPackageName();
        // The click is counted by the manager that matches the view tapped.
        if (parent == gridView) {
            gridAdsManager.updateClickCount(pack);
        } else {
            listAdsManager.updateClickCount(pack);
        }
        StoreLauncher.openAppPage(this, pack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 1 ties the answer to the crop step in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_creations:
                startActivity(new Intent(this, CreationActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leads nowhere.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Opens the crop screen for the picked image. Its result comes back here under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.a(data.getData()).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Intent intent = new Intent(this, EditActivity.class);
            // The cropped image's URI is passed to the editor as a string under FINAL_URI.
            intent.putExtra("FINAL_URI", CropImage.a(data).c().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly; leaving is up to the dialog.
        new BackDialogAds(this).show();
    }
}
