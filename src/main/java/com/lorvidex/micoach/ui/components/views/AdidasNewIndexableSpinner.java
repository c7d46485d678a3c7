/*
 * Text-view-styled spinner that opens a full-width popup listing adapter items with fast scrolling
 * and optional section headers. A click posts showList, which builds a fresh popup each time:
 * optional header, a row showing the current value, a separator and the list. Picking an item sets
 * the text, records the position in `selection` and in the adapter, closes the popup and notifies
 * the listener. The selection is mirrored into the adapter, so an adapter must be set before any
 * non-negative selection. Saved state holds the adapter's objects and the selected position, and
 * restore rebuilds an adapter from them.
 */
package com.lorvidex.micoach.ui.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.lib.util.DateUtil;
import com.lorvidex.ui.util.PixelUtil;
import com.lorvidex.micoach.ui.lib.widget.AdidasIndexableListView;

import java.util.ArrayList;

public class AdidasNewIndexableSpinner<T> extends AdidasNewTextView
{

    private static final int NO_OFFSET = 0;
    /**
     * Height left free above the popup, in dp.
     */
    private static final int TOP_OFFSET_DP = 20;
    /**
     * Extra top margin, in dp, added to the current-value row when a header is shown.
     */
    private static final int VERTICAL_MARGIN_HEADER_DP = 12;
    /**
     * Sentinel stored in `selection` when no item is chosen; the getters and the restore path test
     * for it.
     */
    private static final int NOTHING_SELECTED = -1;
    private AdidasNewIndexableAdapter<T> adapter;
    private AdapterView.OnItemSelectedListener mItemSelectedListener;
    /**
     * Open popup, or null once it has been dismissed, because the dismiss listener clears it.
     */
    private PopupWindow mPopupWindow;
    private CharSequence mHeaderText;
    private boolean mIsMandatory;
    private boolean mFastScrollEnabled;
    private boolean mFastScrollAlwaysVisible;
    private int mFastScrollType;
    private boolean mShowHeaders;
    private boolean mShouldScroolToSelectedItem;
    /**
     * Kept so onRestoreInstanceState can build a new adapter.
     */
    private Context context;

    private int selection;

    public AdidasNewIndexableSpinner(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdidasNewIndexableSpinner(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Turns a missing header attribute into an empty string, which hasHeader treats as no header.
     */
    private String notNullString(final String string)
    {
        if (string == null)
        {
            return "";
        }
        return string;
    }

    private void init(Context context, AttributeSet attrs)
    {
        adapter = null;
        mItemSelectedListener = null;
        selection = NOTHING_SELECTED;
        mIsMandatory = false;
        mShouldScroolToSelectedItem = true;
        mFastScrollEnabled = false;
        mFastScrollAlwaysVisible = false;
        mShowHeaders = false;
        mFastScrollType = 0;
        this.context = context;

        Resources resources = getResources();

        // Attributes are read by index: 0 fill colour, 1 stroke colour, 2 stroke width, 3 corner
        // radius, 4 mandatory flag, 5 header text. Colours and sizes default to 0, except the
        // stroke colour, which falls back to the default component colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdidasNewIndexableSpinner, 0, 0);

        float cornerRadius = typedArray.getDimension(3, 0);
        float strokeWidth = typedArray.getDimension(2, 0);
        int fillColor = typedArray.getColor(0, 0);
        int strokeColor = typedArray.getColor(1, resources.getColor(R.color.adidas_rectangle_components_default_state_color));
        mIsMandatory = typedArray.getBoolean(4, false);
        mHeaderText = notNullString(typedArray.getString(5));

        // The TypedArray is recycled only after every value it provides has been read.
        typedArray.recycle();

        RoundRectangleDrawable roundRectangleDrawable = new RoundRectangleDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);

        UIHelper.setBackgroundDrawable(roundRectangleDrawable, this);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The soft keyboard is hidden first so it does not cover the popup.
                UIHelper.hideKeyboard(v);
                // Without an adapter the click does nothing, since the list would have nothing to
                // show.
                if (adapter != null)
                {
                    // The popup is opened later through the view's message queue, after the click
                    // handling has returned.
                    post(startList);
                }

            }
        });

    }

    private Runnable startList = new Runnable()
    {
        @Override
        public void run()
        {
            showList();
        }
    };

    @SuppressLint("NewApi")
    public void showList()
    {

        // Dismissing runs the dismiss listener, which clears the selected state and the field;
        // both are set again below.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();

        // Must follow the dismiss above, or the old popup's listener would reset the selected
        // state to false.
        setSelected(true);

        mPopupWindow = buildPopupWindow();

        ViewGroup contentView = buildContentView();

        mPopupWindow.setContentView(contentView);

        mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, NO_OFFSET, NO_OFFSET);

    }

    /**
     * Children are added top to bottom: header, current value, separator, list.
     */
    private ViewGroup buildContentView()
    {
        ViewGroup contentView = buildContentLayout();
        if (hasHeader())
        {
            addHeader(contentView);
        }
        addCurrentValueView(contentView);
        contentView.addView(buildSeparator());
        contentView.addView(buildListView());

        contentView.setBackgroundColor(Color.WHITE);
        return contentView;
    }

    private ViewGroup buildContentLayout()
    {
        LinearLayout contentView = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        contentView.setOrientation(LinearLayout.VERTICAL);
        return contentView;
    }

    private PopupWindow buildPopupWindow()
    {
        PopupWindow listPopupWindow = new PopupWindow(getContext());
        // A focusable popup takes input focus, so touches and the back key go to the popup instead
        // of the views behind it.
        listPopupWindow.setFocusable(true);
        // Leaves TOP_OFFSET_DP free at the top. For example, with a 1920 px root and density 2.0,
        // 20 dp becomes 40 px, so the height is 1880 px.
        listPopupWindow.setHeight(getRootView().getHeight() - convertDpToPx(TOP_OFFSET_DP));
        listPopupWindow.setWidth(getRootView().getWidth());
        listPopupWindow.setAnimationStyle(R.style.AdidasSpinnerAnimation);

        // Width matches the parent, while the 0 height mode keeps the explicit height set above.
        listPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, 0);

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setSelected(false);
                setListPopupWindow(null);
            }
        });
        return listPopupWindow;
    }

    private void setListPopupWindow(PopupWindow popupWindow)
    {
        mPopupWindow = popupWindow;
    }

    protected boolean hasHeader()
    {
        return !TextUtils.isEmpty(mHeaderText);
    }

    protected void addHeader(ViewGroup parent)
    {

        LinearLayout headerLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side and top margins use the activity margins; the bottom is 0 so the current-value row
        // sits directly under the header.
        params.setMargins(getHorizontalMargin(), getVerticalMargin(), getHorizontalMargin(), 0);
        headerLayout.setLayoutParams(params);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        AdidasNewTextView header = new AdidasNewTextView(getContext());
        header.setText(mHeaderText);
        headerLayout.addView(header);
        if (mIsMandatory)
        {
            // With the parent passed and attach set to false, the asterisk gets layout params from
            // the parent and is added only to the header row.
            headerLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.asterisk_new, parent, false));
        }
        parent.addView(headerLayout);
    }

    protected View buildSeparator()
    {
        View separator = new View(getContext());
        // A 1 dp line, converted to pixels, e.g. 2 px at density 2.0.
        separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(1)));
        separator.setBackgroundColor(getResources().getColor(R.color.medium_gray));
        return separator;
    }

    @SuppressLint("NewApi")
    protected View buildListView()
    {
        // Built through an overridable factory so subclasses can supply another list view.
        AdidasIndexableListView mListView = createIndexableListView();

        mListView.setAdapter(adapter);
        mListView.setFastScrollType(mFastScrollType);
        mListView.setFastScrollEnabled(mFastScrollEnabled);
        mListView.setFastScrollAlwaysVisible(mFastScrollAlwaysVisible);
        mListView.setShowHeaders(mShowHeaders);

        mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A divider height of 0 hides the list's dividers.
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Null items are ignored, leaving the popup open and the selection unchanged.
                T item = getAdapter().getItem(position);
                if (item != null)
                {
                    setText(String.valueOf(item));
                    // The position is looked up again from the item, and that value is what the
                    // listener receives below.
                    setSelection(getAdapter().getPosition(item));
                    mPopupWindow.dismiss();
                    if (mItemSelectedListener != null)
                    {
                        mItemSelectedListener.onItemSelected(parent, view, selection, id);
                    }
                }

            }
        });

        // A position chosen before opening is carried into the new list, and setSelection
        // refreshes the text and the adapter's highlight for it.
        if (selection != NOTHING_SELECTED)
        {
            if (mShouldScroolToSelectedItem)
            {
                mListView.setSelection(selection);
            }
            setSelection(selection);
        }

        return mListView;
    }

    protected AdidasIndexableListView createIndexableListView()
    {
        return new AdidasIndexableListView(getContext());
    }

    protected void addCurrentValueView(ViewGroup parent)
    {

        TextView currentValueView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.indaxable_spinner_opened, parent, false);
        if (hasHeader())
        {
            // Converted to pixels and added to the top margin from the inflated layout, e.g. 12 dp
            // at density 2.0 adds 24 px.
            int vMarginInDp = PixelUtil.fromDipToPixel(getContext(), VERTICAL_MARGIN_HEADER_DP);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentValueView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + vMarginInDp, params.rightMargin, params.bottomMargin);
        }
        // The row copies this view's hint and text, so it shows the hint when nothing is chosen.
        currentValueView.setHint(getHint());
        currentValueView.setText(getText());
        currentValueView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the current value closes the popup without changing the selection and
                // reports onNothingSelected with a null parent.
                mPopupWindow.dismiss();
                if (mItemSelectedListener != null)
                    mItemSelectedListener.onNothingSelected(null);
            }
        });
        parent.addView(currentValueView);
    }

    protected int getHorizontalMargin()
    {
        return getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    }

    protected int getVerticalMargin()
    {
        return getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
    }

    protected PopupWindow getListPopupWindow()
    {
        return mPopupWindow;
    }

    protected AdapterView.OnItemSelectedListener getOnItemSelectedListener()
    {
        return mItemSelectedListener;
    }

    public void setAdapter(AdidasNewIndexableAdapter<T> adapter)
    {
        this.adapter = adapter;
    }

    public AdidasNewIndexableAdapter<T> getAdapter()
    {
        return this.adapter;
    }

    public void setMandatory(boolean isMandatory)
    {
        mIsMandatory = isMandatory;
    }

    public boolean isMandatory()
    {
        return mIsMandatory;
    }

    public void setLabel(CharSequence headerText)
    {
        mHeaderText = headerText;
    }

    public CharSequence getLabel()
    {
        return mHeaderText;
    }

    public boolean hasAdapterInitialized()
    {
        return adapter != null;
    }

    public void setFastScrollEnabled(boolean enabled)
    {
        mFastScrollEnabled = enabled;
    }

    public void setFastScrollAlwaysVisible(boolean visible)
    {
        mFastScrollAlwaysVisible = visible;
    }

    public void setShowHeaders(boolean show)
    {
        mShowHeaders = show;
    }

    public void setFastScrollType(int type)
    {
        mFastScrollType = type;
    }

    protected int convertDpToPx(int dp)
    {
        // Scales by the screen's logical density. For example, with density 3.0, 1 dp becomes
        // 3 px.
        return PixelUtil.fromDipToPixel(getContext(), dp);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        mItemSelectedListener = listener;
    }

    /**
     * Any value is stored, but only a non-negative one updates the text and the adapter, and that
     * path requires a set adapter. For example, setSelection(2) shows String.valueOf of item 2,
     * while -1 keeps the current text.
     */
    public void setSelection(int position)
    {
        selection = position;
        if (position >= 0)
        {
            setText(String.valueOf(adapter.getItem(selection)));
            adapter.setSelectedPosition(selection);
        }
    }

    public int getSelectedItemPosition()
    {
        return selection;
    }

    public Object getSelectedItem()
    {
        // Returns null only for the NOTHING_SELECTED sentinel; any other value is passed to the
        // adapter.
        return selection == NOTHING_SELECTED ? null : adapter.getItem(selection);
    }

    public boolean isShouldScroolToSelectedItem()
    {
        return mShouldScroolToSelectedItem;
    }

    public void setShouldScroolToSelectedItem(boolean shouldScrollToSelectedItem)
    {
        mShouldScroolToSelectedItem = shouldScrollToSelectedItem;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        // Without an adapter only the parent's state is saved, and restore then takes the
        // pass-through branch.
        if (adapter != null)
        {
            superState = new AdidasIndexableSpinnerSavedState(superState, adapter.getObjectsAsParcelables(), getSelectedItemPosition());
        }
        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (!(state instanceof AdidasIndexableSpinnerSavedState))
        {
            super.onRestoreInstanceState(state);
        }
        else
        {
            // Called before the saved objects are turned into a new adapter.
            DateUtil.restartDateFormat();
            AdidasIndexableSpinnerSavedState ss = (AdidasIndexableSpinnerSavedState) state;
            // The wrapped parent state is restored first, before this view's own data.
            super.onRestoreInstanceState(ss.getSuperState());
            AdidasNewIndexableAdapter adapter = new AdidasNewIndexableAdapter(context, ss.getArrayList());
            // The rebuilt adapter is installed only when it has items and a selection was saved;
            // otherwise the current adapter, if any, stays in place.
            if (adapter.getCount() > 0 && ss.getSelectedPosition() != NOTHING_SELECTED)
            {
                setAdapter(adapter);
                setSelection(ss.getSelectedPosition());
            }
        }
    }

    /**
     * Parent view state plus the adapter's objects and the selected position.
     */
    public static class AdidasIndexableSpinnerSavedState extends BaseSavedState
    {

        private ArrayList<?> arrayList;
        private int selectedPosition;

        public ArrayList<?> getArrayList()
        {
            return arrayList;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        public AdidasIndexableSpinnerSavedState(Parcelable superState, ArrayList<?> arrayList, int selectedPosition)
        {
            super(superState);
            this.arrayList = arrayList;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            // Written in the same order as the Parcel constructor reads it: parent state, list,
            // then position.
            out.writeList(arrayList);
            out.writeInt(selectedPosition);
        }

        // required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<AdidasIndexableSpinnerSavedState> CREATOR = new Parcelable.Creator<AdidasIndexableSpinnerSavedState>()
        {
            public AdidasIndexableSpinnerSavedState createFromParcel(Parcel in)
            {
                return new AdidasIndexableSpinnerSavedState(in);
            }

            public AdidasIndexableSpinnerSavedState[] newArray(int size)
            {
                return new AdidasIndexableSpinnerSavedState[size];
            }
        };

        private AdidasIndexableSpinnerSavedState(Parcel in)
        {
            super(in);
            arrayList = new ArrayList<>();
            // The list is read with this class's loader, which must be able to load the saved
            // object types.
            in.readList(arrayList, this.getClass().getClassLoader());
            selectedPosition = in.readInt();
        }
    }

}
