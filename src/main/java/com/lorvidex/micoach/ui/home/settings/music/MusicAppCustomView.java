/*
 * A tile that inflates the music app item layout into itself and offers setters for its icon
 * resource and label text.
 */
package com.lorvidex.micoach.ui.home.settings.music;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;

public class MusicAppCustomView extends LinearLayout {

    private AdidasImageView musicAppIcon;
    private AdidasNewTextView musicAppName;

    public MusicAppCustomView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children to this LinearLayout. That is
        // why the lookups below find them and why init must run before either setter.
        inflate(getContext(), R.layout.music_app_custom_item_view, this);

        musicAppIcon = (AdidasImageView)findViewById(R.id.music_app_icon);
        musicAppName = (AdidasNewTextView)findViewById(R.id.music_app_name);
    }

    public void setMusicAppIcon(int imageResource) {
        musicAppIcon.setImageResource(imageResource);
    }

    public void setMusicAppName(String musicAppName) {
        this.musicAppName.setText(musicAppName);
    }
}
