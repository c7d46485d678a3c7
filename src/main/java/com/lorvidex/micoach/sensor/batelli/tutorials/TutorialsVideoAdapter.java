/*
 * Fills a list view with one row per tutorial, each showing a preview image and a name. Rows are
 * inflated once and then recycled: getView keeps the two child views in a holder stored as the
 * row's tag, so later binds skip the lookups.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import java.util.List;

public class TutorialsVideoAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * The list is held as given and read on every call. Positions must lie in 0 to size minus 1,
     * or get throws.
     */
    private final List<TutorialInfo> tutorialsList;

    public TutorialsVideoAdapter(Context context, List<TutorialInfo> tutorialsList) {
        layoutInflater = LayoutInflater.from(context);
        this.tutorialsList = tutorialsList;
    }

    @Override
    public int getCount() {
        return tutorialsList.size();
    }

    @Override
    public TutorialInfo getItem(int position) {
        return tutorialsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Only a null convertView, meaning no row to recycle, leads to inflation. attachToRoot is
        // false because the parent list attaches the row itself.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_tutorials_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.videoPreviewImage = (ImageView) view.findViewById(R.id.tutorials_video_preview_image);
            viewHolder.tutorialNameTextView = (TextView) view.findViewById(R.id.tutorials_video_adidastextview_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TutorialInfo tutorialInfo = tutorialsList.get(position);
        viewHolder.videoPreviewImage.setImageResource(tutorialInfo.getImageResource());
        viewHolder.tutorialNameTextView.setText(tutorialInfo.getName());

        return view;
    }

    private static class ViewHolder {
        ImageView videoPreviewImage;
        TextView tutorialNameTextView;
    }
}
