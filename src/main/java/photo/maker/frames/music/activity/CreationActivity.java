/*
 * Shows the saved-pictures folder as a grid of thumbnails and opens the viewer on the one tapped.
 * The listing is rebuilt in onResume, so pictures saved or deleted elsewhere show up on return. A
 * tap hands the viewer the whole path array together with the tapped index. getBooleanPref is a
 * static helper for reading the default preferences.
 */
package photo.maker.frames.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import photo.maker.frames.music.R;
import photo.maker.frames.music.utils.Constants;

/** My creations: the pictures in the public folder Constants.FOLDER_NAME, as a grid. */
public class CreationActivity extends AppCompatActivity {
    GridView gridView;

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // Reads the app's default shared preferences and returns defaultValue when the key is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        // Only looked up here. The adapter and the click listener are set in onResume, once the
        // files are known.
        gridView = (GridView) findViewById(R.id.grid_creations);
    }

    /** Lists the folder again each time the screen shows, as the viewer lists it. */
    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and that becomes an empty
        // grid. Otherwise the paths keep whatever order listFiles returns.
        final String[] paths = new String[files == null ? 0 : files.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        // Resource id 0, because getView builds each cell itself rather than inflating a layout.
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused. Every cell handed back by the grid was made here, so
                // the cast holds.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loaded at the cell's size (a third of the screen by 300), without waiting for
                // the cell's layout, which the grid does not always hand on.
                Glide.with(CreationActivity.this).load(paths[position])
                        .override(getResources().getDisplayMetrics().widthPixels / 3, 300).into(view);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                // The viewer gets the full array and the index, so it can page through this same
                // listing. size is simply paths.length.
                intent.putExtra("filepath", paths);
                intent.putExtra("size", paths.length);
                startActivity(intent);
            }
        });
    }
}
