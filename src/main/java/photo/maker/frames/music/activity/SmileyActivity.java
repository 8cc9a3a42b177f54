/*
 * Builds the picker in code, with no layout file: a scrolling column holding, for each of the
 * eight clip art sets, a title and one row of 160 px image cells. Each cell captures its set
 * number and its index. A tap returns them as the result and closes the screen.
 */
package photo.maker.frames.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import photo.maker.frames.music.utils.Constants;

/** Clip art picker: returns the tapped item's CATAGORY_NAME ("1" to "8") and SELECT_SMILEY_POSITION. */
public class SmileyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer[][] sets = {Constants.clipArtSet1, Constants.clipArtSet2, Constants.clipArtSet3, Constants.clipArtSet4,
                Constants.clipArtSet5, Constants.clipArtSet6, Constants.clipArtSet7, Constants.clipArtSet8};
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int set = 0; set < sets.length; set++) {
            TextView title = new TextView(this);
            // Titles count from 1, like the categories.
            title.setText("Set " + (set + 1));
            layout.addView(title);
            LinearLayout row = new LinearLayout(this);
            for (int i = 0; i < sets[set].length; i++) {
                ImageView item = new ImageView(this);
                item.setImageResource(sets[set][i]);
                item.setPadding(8, 8, 8, 8);
                // Copied into finals so each listener keeps its own values. For example, the
                // second item of the third set returns "3" and 1.
                final String category = String.valueOf(set + 1);
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category is a String and the position an int, so the caller must
                        // read them with those types.
                        setResult(RESULT_OK, new Intent().putExtra("CATAGORY_NAME", category).putExtra("SELECT_SMILEY_POSITION", position));
                        finish();
                    }
                });
                row.addView(item, new LinearLayout.LayoutParams(160, 160));
            }
            layout.addView(row);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }
}
