/*
 * A compound chart header. It inflates a layout with a title, three value blocks that each have an
 * upper and a lower label, and a switch with its own label, then exposes each child through
 * getters so a presenter can fill them. setPresenter links the view and the presenter in both
 * directions and routes switch changes to the presenter; passing null removes the switch listener.
 * The view holds no display logic itself; text and state changes go through the HeadlinePresenter
 * contract.
 */
package com.lorvidex.micoach.ui.charts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;

public class HeadlineView extends RelativeLayout
{
    private TextView title;

    private TextView firstValue;

    private TextView firstLabelUpper;

    private TextView firstLabelLower;

    private TextView secondValue;

    private TextView secondLabelUpper;

    private TextView secondLabelLower;

    private TextView thirdValue;

    private TextView thirdLabelUpper;

    private TextView thirdLabelLower;

    private AdidasSwitch checkbox;

    private TextView checkboxLabelLower;

    private LinearLayout chartCheckboxView;

    private HeadlinePresenter presenter;
    /**
     * Both constructors end in init, so the child fields are set before any getter runs; inflation
     * from XML uses the attribute-set constructor.
     */
    public HeadlineView(Context context)
    {
        super(context);
        init();
    }

    public HeadlineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Passing this as the root attaches the inflated children to this RelativeLayout and
        // returns this view, so the lookups below search those children.
        View root = inflate(getContext(), R.layout.fragment_chart_headline, this);
        title = (TextView)root.findViewById(R.id.title);
        firstValue = (TextView)root.findViewById(R.id.chart_first_value);
        firstLabelUpper = (TextView)root.findViewById(R.id.chart_first_label_upper);
        firstLabelLower = (TextView)root.findViewById(R.id.chart_first_label_lower);

        secondValue = (TextView)root.findViewById(R.id.chart_second_value);
        secondLabelUpper = (TextView)root.findViewById(R.id.chart_second_label_upper);
        secondLabelLower = (TextView)root.findViewById(R.id.chart_second_label_lower);

        thirdValue = (TextView)root.findViewById(R.id.chart_third_value);
        thirdLabelUpper = (TextView)root.findViewById(R.id.chart_third_label_upper);
        thirdLabelLower = (TextView)root.findViewById(R.id.chart_third_label_lower);

        // findViewById returns null when an id is absent from the layout, and setPresenter handles
        // a null checkbox.
        checkbox = (AdidasSwitch)root.findViewById(R.id.show_checkbox);
        checkboxLabelLower = (TextView)(root.findViewById(R.id.checkbox_label_lower));

        chartCheckboxView = (LinearLayout)root.findViewById(R.id.chart_checkbox_view);
    }

    /**
     * The getters return the live child views, so callers change the displayed content by writing
     * to them directly.
     */
    public TextView getTitle()
    {
        return title;
    }

    public TextView getFirstValue()
    {
        return firstValue;
    }

    public TextView getFirstLabelUpper()
    {
        return firstLabelUpper;
    }

    public TextView getFirstLabelLower()
    {
        return firstLabelLower;
    }

    public TextView getSecondValue()
    {
        return secondValue;
    }

    public TextView getSecondLabelUpper()
    {
        return secondLabelUpper;
    }

    public TextView getSecondLabelLower()
    {
        return secondLabelLower;
    }

    public TextView getThirdValue()
    {
        return thirdValue;
    }

    public TextView getThirdLabelUpper()
    {
        return thirdLabelUpper;
    }

    public TextView getThirdLabelLower()
    {
        return thirdLabelLower;
    }

    public AdidasSwitch getCheckbox()
    {
        return checkbox;
    }

    public TextView getCheckboxLabelLower()
    {
        return checkboxLabelLower;
    }

    public LinearLayout getChartCheckboxView()
    {
        return chartCheckboxView;
    }

    public HeadlinePresenter getPresenter()
    {
        return presenter;
    }

    /**
     * The presenter is stored in every case, but setView and the listener wiring run only when the
     * checkbox exists. Without a checkbox, the presenter never receives this view.
     */
    public void setPresenter(HeadlinePresenter presenter)
    {
        this.presenter = presenter;

        if (checkbox != null)
        {
            if (presenter != null)
            {
                this.presenter.setView(this);
                
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // The listener calls the presenter captured when it was registered; each
                        // later setPresenter call with a checkbox present replaces the listener.
                        presenter.onCheckedChanged(isChecked);                
                    }
                });
            } else
            {
                // Clearing the listener stops switch changes from reaching the previous presenter,
                // but that presenter's reference to this view is not cleared here.
                checkbox.setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * Contract between this view and its controller. It covers binding through getView and
     * setView, three updateWorkoutValues overloads (three values, six strings for two blocks, or
     * nine strings for three blocks), checkbox text, visibility and state, the title, and
     * onCheckedChanged, which setPresenter wires to the switch.
     */
    public interface HeadlinePresenter
    {
        HeadlineView getView();

        void setView(HeadlineView view);

        void updateWorkoutValues(String first, String second, String third);

        void updateWorkoutValues(String firstValue, String firstUpper, String firstLower, String secondValue,
                String secondUpper, String secondLower, String thirdValue, String thirdUpper, String thirdLower);

        void updateWorkoutValues(String firstValue, String firstUpper, String firstLower, String secondValue,
                String secondUpper, String secondLower);

        void setCheckboxText(CharSequence checkboxText);

        void setCheckboxShown(boolean shown);

        void setTitle(CharSequence charSequence);

        void onCheckedChanged(boolean isChecked);

        void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

        boolean isChecboxChecked();
    }
}
