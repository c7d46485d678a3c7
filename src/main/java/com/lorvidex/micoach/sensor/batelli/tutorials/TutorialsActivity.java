/*
 * Shows a fixed list of video tutorials and opens the chosen one's link in whatever app can view
 * it. onCreateEx sets the title and builds the list. getTutorialsList makes three TutorialInfo
 * entries from string and drawable resources, and TutorialsVideoAdapter shows them above a footer
 * that cannot be selected. The click listener maps a tapped row back to its TutorialInfo and sends
 * that entry's video link out as a view intent.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.widget.AdidasIndexableListView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 
 * TutorialsActivity class.
 */
public class TutorialsActivity extends AdidasToolbarActivity {

    @InjectView(R.id.tutorials_video_AdidasIndexableListView)
    private AdidasIndexableListView tutorialsVideoListView;
    
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items sit before the footer, so the clicked position is also the tutorial's index in
            // the adapter. The footer was added as not selectable.
            final TutorialInfo tutorial = (TutorialInfo) tutorialsVideoListView.getAdapter().getItem(position);
            tutorialSelected(tutorial);
        }
    };
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tutorials_video;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(this.getString(R.string.tutorials_video));
        initViews();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;
        // The toolbar's home item closes the screen, and every other item goes to the base class.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
    
    private void initViews() {
        initVideoTutorialsListView();
    }

    private void initVideoTutorialsListView() {
        final TutorialsVideoAdapter tutorialsVideoAdapter = new TutorialsVideoAdapter(this, getTutorialsList());
        final View footerView = LayoutInflater.from(this).inflate(R.layout.tutorials_list_footer,
            tutorialsVideoListView, false);
        // The footer is added with no data, as not selectable, and before the adapter is set.
        tutorialsVideoListView.addFooterView(footerView, null, false);
        tutorialsVideoListView.setAdapter(tutorialsVideoAdapter);
        tutorialsVideoListView.setOnItemClickListener(onItemClickListener);
    }
    
    private List<TutorialInfo> getTutorialsList() {
        final List<TutorialInfo> tutorialsList = new ArrayList<TutorialInfo>();
        // Entries appear in this order. Each pairs a title string, a link string and a thumbnail
        // drawable, all read from resources.
        tutorialsList.add(new TutorialInfo(this.getString(R.string.activity_tracker_video_tutorial_getting_started),
            this.getString(R.string.activity_tracker_video_tutorial_getting_started_link),
            R.drawable.thumbnail_getting_started));
        tutorialsList.add(new TutorialInfo(this.getString(R.string.activity_tracker_video_tutorial_starting_a_workout),
            this.getString(R.string.activity_tracker_video_tutorial_starting_a_workout_link),
            R.drawable.thumbnail_starting_workout));
        tutorialsList.add(new TutorialInfo(this.getString(R.string.activity_tracker_video_personalizing_your_fit_smart),
            this.getString(R.string.activity_tracker_video_tutorial_personalising_fit_smart_link),
            R.drawable.thumbnail_personalizing_fitsmart));

        return tutorialsList;
    }
    
    private void tutorialSelected(TutorialInfo tutorial) {
        // The link string is parsed as a URI and handed to the system, which picks an app able to
        // view it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tutorial.getVideoLink()));
        startActivity(intent);
    }
    
    @Override
    protected String getScreenFlurryId() {
        // Constant screen identifier handed to the base activity. Unlike the title, it is not read
        // from resources.
        return "Fitsmart Tutorials Screen";
    }

}
