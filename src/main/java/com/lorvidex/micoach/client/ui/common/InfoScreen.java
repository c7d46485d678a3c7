/*
 * Shows a toolbar title, an optional heading and a body text, each chosen by string resource ID
 * from the launching intent's extras, and reports an analytics screen ID that the caller can also
 * supply.
 */
package com.lorvidex.micoach.client.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class InfoScreen extends AdidasToolbarActivity
{
    public static final String BUNDLEEXTRA_TITLEID = "titleTextID";
    public static final String BUNDLEEXTRA_BODYID = "bodyTextID";
    public static final String BUNDLEEXTRA_FLURRYID = "flurryID";
    public static final String BUNDLE_EXTRA_TOOLBAR_TITLE = "headerTitleOverrideID";

    /**
     * Sentinel for an absent string resource ID in the extras.
     */
    public static final int NO_STRING_RES_ID = -1;

    private String flurryEventID;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.old_info_screen;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
      int headerTitleId = NO_STRING_RES_ID;
      final Bundle extras = getIntent().getExtras();

      if (extras != null)
      {
         headerTitleId = extras.getInt(BUNDLE_EXTRA_TOOLBAR_TITLE, NO_STRING_RES_ID);
      }

      // Without a toolbar override, the title falls back to kInfoStr.
      if (headerTitleId == NO_STRING_RES_ID)
      {
         headerTitleId = R.string.kInfoStr;
      }
      setTitle(headerTitleId);

        final TextView title = (TextView) findViewById(R.id.infoTitle);
        final TextView body = (TextView) findViewById(R.id.body);

        // Without extras, the heading and body keep whatever the layout gives them.
        if(extras != null)
        {
            int titleId = extras.getInt(BUNDLEEXTRA_TITLEID, -1);

            //Used to log on Flurry.
            this.flurryEventID = extras.getString(BUNDLEEXTRA_FLURRYID, null);

            // A missing title ID reads as -1 and hides the heading instead of setting text.
            if (NO_STRING_RES_ID != titleId)
            {
                title.setText(titleId);
            }
            else
            {
                title.setVisibility(View.GONE);
            }

            body.setText(extras.getInt(BUNDLEEXTRA_BODYID));
        }
    }

    @Override
    protected String getScreenFlurryId()
    {
        // Falls back to a fixed ID when the intent gave none.
        return this.flurryEventID != null ? this.flurryEventID : "Info Screen";
    }
}
