/*
 * Drives a HeadlineView holding a title, a checkbox row and up to three value groups, each a value
 * with an upper and a lower label. setView must be given a non-null view before the other methods,
 * because they use view directly. setView shows the title, unchecks the box and hides every group
 * and the checkbox row. The updateWorkoutValues overloads fill groups in order, drop to fewer
 * groups when any string of the last group is empty, and hide the groups they don't fill. Checkbox
 * changes reach whatever listener was registered through setOnCheckedChangeListener.
 */
package com.lorvidex.micoach.client.ui.charts.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvidex.micoach.ui.charts.view.HeadlineView;

/**
 * View Presenter for headline in a shinobi chart.
 */
public class ShinobiBaseHeadlinePresenter implements HeadlineView.HeadlinePresenter {

    private HeadlineView view;
    /**
     * While null, onCheckedChanged does nothing.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangedListener;

    @Override
    public HeadlineView getView() {
        return view;
    }

    @Override
    public void setView(HeadlineView view) {
        this.view = view;
        // A null view is only stored; no widget is touched.
        if (view != null) {
            view.getTitle().setVisibility(View.VISIBLE);
            view.getCheckbox().setChecked(false);
            // Runs on every setView, so a reused view starts again with all groups and the
            // checkbox row hidden.
            removeUnusedComponents();
        }
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (onCheckedChangedListener != null) {
            // Ignores the isChecked argument; the listener gets the checkbox widget and the state
            // read from it now.
            onCheckedChangedListener.onCheckedChanged(view.getCheckbox(), view.getCheckbox().isChecked());
        }
    }

    @Override
    public boolean isChecboxChecked() {
        // Reads the widget each time; the state is not cached here.
        return view.getCheckbox().isChecked();
    }

    @Override
    public void setCheckboxShown(boolean shown) {
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        view.getChartCheckboxView().setVisibility(shown ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setCheckboxText(CharSequence string) {
        // The text goes to the lower label of the checkbox row.
        view.getCheckboxLabelLower().setText(string);

    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangedListener = onCheckedChangeListener;
    }

    @Override
    public void updateWorkoutValues(String firstValue, String firstUpper, String firstLower) {
        // The second and third groups are hidden so values left from an earlier call with more
        // groups don't stay on screen.
        setFirstValues(firstValue, firstUpper, firstLower);
        view.getSecondValue().setVisibility(View.GONE);
        view.getSecondLabelUpper().setVisibility(View.GONE);
        view.getSecondLabelLower().setVisibility(View.GONE);
        view.getThirdValue().setVisibility(View.GONE);
        view.getThirdLabelUpper().setVisibility(View.GONE);
        view.getThirdLabelLower().setVisibility(View.GONE);

    }

    @Override
    public void updateWorkoutValues(String firstValue, String firstUpper, String firstLower, String secondValue,
            String secondUpper, String secondLower) {
        // TextUtils.isEmpty is true for null or "". For example, secondValue "12" with secondLower
        // "" falls back to one group, and the second group is hidden.
        if (TextUtils.isEmpty(secondValue) || TextUtils.isEmpty(secondUpper) || TextUtils.isEmpty(secondLower)) {
            updateWorkoutValues(firstValue, firstUpper, firstLower);
        } else {
            setFirstValues(firstValue, firstUpper, firstLower);
            setSecondValues(secondValue, secondUpper, secondLower);
            view.getThirdValue().setVisibility(View.GONE);
            view.getThirdLabelUpper().setVisibility(View.GONE);
            view.getThirdLabelLower().setVisibility(View.GONE);

        }
    }

    @Override
    public void updateWorkoutValues(String firstValue, String firstUpper, String firstLower, String secondValue,
            String secondUpper, String secondLower, String thirdValue, String thirdUpper, String thirdLower) {
        // The fallback cascades: an empty thirdUpper with a full second group shows two groups,
        // and if the second group also has an empty string only one group shows.
        if (TextUtils.isEmpty(thirdValue) || TextUtils.isEmpty(thirdUpper) || TextUtils.isEmpty(thirdLower)) {
            updateWorkoutValues(firstValue, firstUpper, firstLower, secondValue, secondUpper, secondLower);
        } else {
            setFirstValues(firstValue, firstUpper, firstLower);
            setSecondValues(secondValue, secondUpper, secondLower);
            // All three groups are made visible, so nothing is left to hide.
            setThirdValues(thirdValue, thirdUpper, thirdLower);
        }

    }

    @Override
    public void setTitle(CharSequence text) {
        view.getTitle().setText(text);
    }

    /**
     * Visibility is set after the text because setView or a shorter overload may have made these
     * widgets GONE.
     */
    private void setFirstValues(String value, String upper, String lower) {
        view.getFirstValue().setText(value);
        view.getFirstLabelUpper().setText(upper);
        view.getFirstLabelLower().setText(lower);
        view.getFirstValue().setVisibility(View.VISIBLE);
        view.getFirstLabelUpper().setVisibility(View.VISIBLE);
        view.getFirstLabelLower().setVisibility(View.VISIBLE);

    }

    private void setSecondValues(String value, String upper, String lower) {
        view.getSecondValue().setText(value);
        view.getSecondLabelUpper().setText(upper);
        view.getSecondLabelLower().setText(lower);
        view.getSecondValue().setVisibility(View.VISIBLE);
        view.getSecondLabelUpper().setVisibility(View.VISIBLE);
        view.getSecondLabelLower().setVisibility(View.VISIBLE);

    }

    private void setThirdValues(String value, String upper, String lower) {
        view.getThirdValue().setText(value);
        view.getThirdLabelUpper().setText(upper);
        view.getThirdLabelLower().setText(lower);
        view.getThirdValue().setVisibility(View.VISIBLE);
        view.getThirdLabelUpper().setVisibility(View.VISIBLE);
        view.getThirdLabelLower().setVisibility(View.VISIBLE);

    }

    /**
     * This method removes unnnecessary UI components and calls to make view
     * cleaner.
     */
    public void removeUnusedComponents() {
        // The first group is hidden too; any updateWorkoutValues overload makes it visible again.
        view.getFirstValue().setVisibility(View.GONE);
        view.getFirstLabelUpper().setVisibility(View.GONE);
        view.getFirstLabelLower().setVisibility(View.GONE);
        view.getSecondValue().setVisibility(View.GONE);
        view.getSecondLabelUpper().setVisibility(View.GONE);
        view.getSecondLabelLower().setVisibility(View.GONE);
        view.getThirdValue().setVisibility(View.GONE);
        view.getThirdLabelUpper().setVisibility(View.GONE);
        view.getThirdLabelLower().setVisibility(View.GONE);
        // The checkbox row stays hidden until setCheckboxShown(true) is called.
        view.getChartCheckboxView().setVisibility(View.GONE);
    }

}
