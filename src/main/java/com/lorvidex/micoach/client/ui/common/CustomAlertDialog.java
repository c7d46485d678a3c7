/*
 * Themed dialog whose layout its Builder picks from which fields were set: the title, the negative
 * button and the list items decide between a plain text layout, a two-button question layout and a
 * list layout with optional sectioned fast scrolling. create() then fills the title, message,
 * icon, buttons and list into views found by id. Both buttons share one timestamp, so a second
 * click within a second of a handled one is ignored. The dialog itself swallows headset and media
 * keys and forces a relayout when it gains focus.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.adapters.SectionIndexableRecyclerAdapter;
import com.lorvidex.micoach.ui.recyclerview.fastscroll.sectionindicator.title.SectionTitleIndicator;
import com.lorvidex.micoach.ui.recyclerview.fastscroll.sectionindicator.vertical.VerticalRecyclerViewFastScroller;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.layoutmanagers.WrapContentLinearLayoutManager;
import com.lorvidex.micoach.ui.settings.SettingsItemClickListener;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;

import java.util.Arrays;

/**
 * An alert dialog which overrides buttons style
 */
public class CustomAlertDialog extends Dialog {
    /**
     * Vertical space, in dp, kept free of the scrolling text area; the Builder converts it to
     * pixels and subtracts it from the screen height.
     */
    private static final float s_NonNegotiableVerticalMarginDips = 136.0f;

    /**
     * Private, so instances come only from Builder.create(), which passes the chosen layout
     * resource.
     */
    private CustomAlertDialog(Context context, int contentView) {
        super(context, R.style.Theme_adidasDialog);

        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean consumed = false;
        // Consumes HEADSETHOOK and the contiguous codes from MEDIA_PLAY_PAUSE (85) through
        // MEDIA_FAST_FORWARD (90), the same seven keys BaseActivity swallows; other keys fall
        // through to the default.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                (keyCode >= KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode <= KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
            consumed = true;
        }
        return consumed || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean consumed = false;
        // Same key range as onKeyDown, so the key-up half is consumed too.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                (keyCode >= KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode <= KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
            consumed = true;
        }
        return consumed || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //
        // when the dialog has focus, momentarily add a view to the layout and
        // then remove it, forcing a layout pass so the ScrollView is sized to its content
        //
        if (hasFocus) {
            ViewGroup myLayout = (ViewGroup) findViewById(R.id.thedialog);
            if (myLayout != null) {
                myLayout.addView(new View(getContext()));
                myLayout.forceLayout();
                // addView appends, so the last child is the placeholder just added; if the layout
                // has no thedialog view, nothing happens.
                myLayout.removeViewAt(myLayout.getChildCount() - 1);
            }
        }
    }


    /**
     * A builder for building the alert dialog
     */
    static public class Builder {
        private Context m_Context;
        /**
         * Title and message are each held either as a resource id or as a CharSequence; each
         * setter clears the other form, and -1 means unset.
         */
        private int m_Title;
        private int m_Message;
        private CharSequence m_TitleCs;
        private CharSequence m_MessageCs;
        /**
         * Appended directly after the primary message with no separator, and shown only when a
         * primary message is set.
         */
        private CharSequence m_MessageCs2;
        private int m_NegativeButtonText;
        private OnClickListener m_NegativeOnClickListener;
        private int m_PositiveButtonText;
        private OnClickListener m_PositiveOnClickListener;
        private CharSequence[] m_ListItems;
        private OnClickListener m_ListItemOnClickListener;
        /**
         * Index of the list item shown with a checkmark; -1 marks none.
         */
        private int m_CheckedItem;
        /**
         * -1 keeps the layout's own icon, 0 hides the icon view, and any other value is set as the
         * image resource.
         */
        private int m_IconId;
        private boolean m_bCancelable;
        private static final long SECOND_IN_MILLISECONDS = 1000;
        /**
         * Uptime in ms of the last handled button click, shared by both buttons; 0 means no click
         * has been handled yet.
         */
        private long m_bClickHandledTimestamp;
        /**
         * Pixel cap for the scrolling text area, fixed at construction from the display size.
         */
        private int m_ScrollViewMaxHeight;
        private boolean mUseSectionedFastScroller;

        public Builder(Context context) {
            m_Context = context;
            m_Title = -1;
            m_TitleCs = null;
            m_Message = -1;
            m_MessageCs = null;
            m_MessageCs2 = null;
            m_NegativeButtonText = -1;
            m_NegativeOnClickListener = null;
            m_PositiveButtonText = -1;
            m_PositiveOnClickListener = null;
            m_ListItems = null;
            m_ListItemOnClickListener = null;
            m_CheckedItem = -1;
            m_IconId = -1;
            m_bCancelable = true;
            m_bClickHandledTimestamp = 0l;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts the 136 dp margin to pixels with rounding and subtracts it from the screen
            // height; e.g. a 1920 px display at density 3.0 gives 136*3+0.5 = 408.5, cast to 408,
            // so the cap is 1512 px.
            m_ScrollViewMaxHeight = dm.heightPixels - (int) (s_NonNegotiableVerticalMarginDips * dm.density + 0.5f);
            mUseSectionedFastScroller = false;
        }

        public Builder setIcon(int id) {
            m_IconId = id;
            return this;
        }

        public Builder setTitle(int id) {
            m_Title = id;
            m_TitleCs = null;
            return this;
        }

        public Builder setTitle(CharSequence cs) {
            m_TitleCs = cs;
            m_Title = -1;
            return this;
        }

        public Builder setMessage(int id) {
            m_Message = id;
            m_MessageCs = null;
            return this;
        }

        public Builder setMessage(CharSequence cs) {
            m_MessageCs = cs;
            m_Message = -1;
            return this;
        }

        public Builder setMessage2(CharSequence cs2) {
            m_MessageCs2 = cs2;
            return this;
        }

        public Builder setNegativeButton(int id, OnClickListener clickListener) {
            m_NegativeButtonText = id;
            m_NegativeOnClickListener = clickListener;
            return this;
        }

        public Builder setPositiveButton(int id, OnClickListener clickListener) {
            m_PositiveButtonText = id;
            m_PositiveOnClickListener = clickListener;
            return this;
        }

        public Builder setCancelable(boolean bCancelable) {
            m_bCancelable = bCancelable;
            return this;
        }

        /**
         * Only affects which list layout and adapter create() uses when list items are set.
         */
        public Builder setUseScetionedFastScrooler(boolean useSectionedFastScroller) {
            mUseSectionedFastScroller = useSectionedFastScroller;
            return this;
        }

        /**
         * Also overwrites the fast scroller flag, so a later call here wins over
         * setUseScetionedFastScrooler. Items get a list layout only when a title is also set.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener clickListener,
                boolean useSectionedFastScroller) {
            m_ListItems = items;
            m_CheckedItem = checkedItem;
            m_ListItemOnClickListener = clickListener;
            mUseSectionedFastScroller = useSectionedFastScroller;
            return this;
        }

        public Dialog create() {
            int resId = 0;

            boolean bSetMaxHeight = true;
            // No title and no negative button gives the plain text layout with a height cap. No
            // title with a negative button gives the question layout. A title with list items
            // gives a list layout, sectioned or not, and a title without items gives the plain
            // text layout again. Only the two plain text cases set the cap.
            if ((-1 == m_Title) && (null == m_TitleCs)) {
                // the basic just-text ScrollView dialog...
                if (-1 == m_NegativeButtonText) {
                    resId = R.layout.old_popup_alert_no_title;
                } else {
                    // ...or with the two button set
                    bSetMaxHeight = false;

                    resId = R.layout.old_popup_question;
                }
            } else {
                if (m_ListItems != null) {
                    bSetMaxHeight = false;
                    if (mUseSectionedFastScroller) {
                        resId = R.layout.popup_options_sectioned;
                    } else {
                        resId = R.layout.popup_options;
                    }

                } else {
                    resId = R.layout.old_popup_alert_no_title;
                }
            }

            final CustomAlertDialog dialog = new CustomAlertDialog(m_Context, resId);
            if (bSetMaxHeight) {
                // The chosen layout must hold a ScrollViewMaxHeight with id ScrollView01, or the
                // cast or the field write fails.
                ScrollViewMaxHeight svmh = (ScrollViewMaxHeight) dialog.findViewById(R.id.ScrollView01);
                svmh.m_MaxHeight = m_ScrollViewMaxHeight;
            }

            if (-1 != m_IconId) {
                ImageView iv = (ImageView) dialog.findViewById(android.R.id.icon1);
                if (m_IconId == 0) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setImageResource(m_IconId);
                }
            }

            // The negative button is wired only in the untitled layouts; with a title, only the
            // title text is filled, preferring the CharSequence form.
            if ((-1 == m_Title) && (null == m_TitleCs)) {
                if (-1 != m_NegativeButtonText) {
                    TextView tv = (TextView) dialog.findViewById(R.id.bailButton);
                    if (tv != null) {
                        tv.setText(m_NegativeButtonText);
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With the last handled click at 5000 ms, a click at 5600 is
                                // dropped since 6000 > 5600, and one at 6000 is handled. The
                                // listener receives the view id bailButton as which, not a
                                // DialogInterface button constant.
                                long lNowInMilliseconds = SystemClock.uptimeMillis();
                                // then check whether the click has been processed within the last second
                                if ((0 == m_bClickHandledTimestamp) ||
                                        ((m_bClickHandledTimestamp + SECOND_IN_MILLISECONDS) <= lNowInMilliseconds)) {
                                    m_bClickHandledTimestamp = lNowInMilliseconds;
                                    m_NegativeOnClickListener.onClick(dialog, R.id.bailButton);
                                }
                            }
                        };
                        tv.setOnClickListener(clickListener);
                    }
                }
            } else {
                TextView tv = (TextView) dialog.findViewById(R.id.title);
                if (null == m_TitleCs) {
                    tv.setText(m_Title);
                } else {
                    tv.setText(m_TitleCs);
                }
            }

            // The positive button is wired whenever its text was set and the layout has okButton;
            // it shares the timestamp with the negative button, so Cancel right after OK is
            // dropped too.
            if (-1 != m_PositiveButtonText) {
                TextView tv = (TextView) dialog.findViewById(R.id.okButton);
                if (tv != null) {
                    tv.setText(m_PositiveButtonText);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long lNowInMilliseconds = SystemClock.uptimeMillis();
                            // then check whether the click has been processed within the last second
                            if ((0 == m_bClickHandledTimestamp) ||
                                    ((m_bClickHandledTimestamp + SECOND_IN_MILLISECONDS) <= lNowInMilliseconds)) {
                                m_bClickHandledTimestamp = lNowInMilliseconds;
                                m_PositiveOnClickListener.onClick(dialog, R.id.okButton);
                            }
                        }
                    };
                    tv.setOnClickListener(clickListener);
                }
            }

            // The CharSequence message wins over the resource id, and message2 is appended, e.g.
            // "Sync failed" plus " Retry?" shows "Sync failed Retry?"; message2 alone is not
            // shown.
            if ((null != m_MessageCs) || (-1 != m_Message)) {
                TextView tv = (TextView) dialog.findViewById(R.id.text);
                if (null != m_MessageCs) {
                    if (null != m_MessageCs2) {
                        tv.setText(m_MessageCs.toString() + m_MessageCs2.toString());
                    } else {
                        tv.setText(m_MessageCs);
                    }
                } else if (-1 != m_Message) {
                    if (null != m_MessageCs2) {
                        // The resource message is resolved to a String so that message2 can be
                        // concatenated to it.
                        tv.setText(m_Context.getResources().getString(m_Message) + m_MessageCs2.toString());
                    } else {
                        tv.setText(m_Message);
                    }
                }
            }

            if (null != m_ListItems) {
                RecyclerView choiceRecyclerView = (RecyclerView) dialog.findViewById(R.id.choice_recycler_item);
                choiceRecyclerView.setLayoutManager(
                        new WrapContentLinearLayoutManager(dialog.getContext(), LinearLayoutManager.VERTICAL, false));
                BaseRecyclerViewAdapter adapter;
                if (mUseSectionedFastScroller) {
                    // Sectioned mode wraps the items in a SectionIndexableRecyclerAdapter and
                    // links the fast scroller to the list: the scroller is given the RecyclerView,
                    // receives its scroll events and drives the section title indicator.
                    adapter = new SectionIndexableRecyclerAdapter<>(Arrays.asList(m_ListItems));
                    VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) dialog
                            .findViewById(R.id.fast_scroller);
                    SectionTitleIndicator sectionTitleIndicator = (SectionTitleIndicator) dialog
                            .findViewById(R.id.fast_scroller_section_title_indicator);
                    fastScroller.setRecyclerView(choiceRecyclerView);
                    choiceRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                    fastScroller.setSectionIndicator(sectionTitleIndicator);
                } else {
                    adapter = new BaseRecyclerViewAdapter();
                }

                // Forwards the tapped item's position to the list listener along with this dialog;
                // taps are ignored when no listener was set.
                SettingsItemClickListener mItemClickListener = new SettingsItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerViewItem item, int position) {
                        if (m_ListItemOnClickListener != null) {
                            m_ListItemOnClickListener.onClick(dialog, position);
                        }
                    }
                };

                int listLen = m_ListItems.length;

                // Each item carries its text and its index, and only the item at m_CheckedItem
                // shows a checkmark; an empty array yields an empty list.
                for (int i = 0; i < listLen; i++) {
                    SettingsSimpleOneLineItem item = new SettingsSimpleOneLineItem(m_ListItems[i].toString(),
                            i, mItemClickListener);
                    item.setCheckmarkVisible(m_CheckedItem == i);
                    adapter.add(item);
                }
                choiceRecyclerView.setAdapter(adapter);
            }
            // Applied last; it defaults to true from the constructor.
            dialog.setCancelable(m_bCancelable);

            return dialog;
        }
    }
}
