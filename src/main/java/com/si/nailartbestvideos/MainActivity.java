/*
 * Builds the main screen: it loads the shared list through DataHolder once on create, then shows
 * it in a ListView, filtered to favorites while showFavorites is set. Every filter change rebuilds
 * the filtered copy and a new adapter. The button's label names the view that the next tap
 * switches to.
 */
package com.si.nailartbestvideos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.si.casualhairstyles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: lists all videos, or the favorites only, switched by the menu item.
 */
public class MainActivity extends Activity {

    private ListView videoList;
    private TextView noFavorites;
    /**
     * False on start, so the full list shows first.
     */
    private boolean showFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A failed load is only printed; the screen then shows whatever list DataHolder already
        // holds, which is empty in a fresh process.
        try {
            DataHolder.getInstance().load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoList = findViewById(R.id.video_list);
        noFavorites = findViewById(R.id.no_favorites_tv);
        final Button menuItem = findViewById(R.id.menu_item);
        menuItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipped before showVideos so the rebuild uses the new filter.
                showFavorites = !showFavorites;
                menuItem.setText(showFavorites ? R.string.all : R.string.favorites);
                showVideos();
            }
        });
        showVideos();
    }

    // Called after a star tap: keeps the favorites list current while it shows.
    public void refreshFavorites() {
        if (showFavorites) {
            showVideos();
        }
    }

    // Lists all videos, or the favorites only; an empty favorites list shows its note. Each list
    // gets its own adapter, as the adapter's thumbnail tasks keep the positions they started with.
    private void showVideos() {
        List<Video> videos = new ArrayList<Video>();
        for (Video video : DataHolder.getInstance().getVideos()) {
            // Filters into a copy, so the held list and its order stay untouched; four videos with
            // two starred give a list of two.
            if (!showFavorites || video.isFavorite()) {
                videos.add(video);
            }
        }
        videoList.setAdapter(new ListViewAdapter(this, videos));
        noFavorites.setVisibility(showFavorites && videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
