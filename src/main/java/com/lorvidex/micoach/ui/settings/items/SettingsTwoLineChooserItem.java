/*
 * A two-line row whose subtitle shows the current choice and whose tap opens a spinner of the
 * available choices. The ChoiceListParams object is shared state: choiceTitles and ids are
 * parallel lists indexed by spinner position, and selectedIndex records the current choice.
 * Binding fills the spinner from that state, and a user selection notifies the handler before
 * updating selectedIndex.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingsTwoLineChooserItem<T> extends SettingsTwoLineItem implements AdapterView.OnItemSelectedListener {
    private final ChoiceListParams<T> choiceHolder;
    private final ChoiceSelectedHandler<T> choiceSelectedHandler;

    /**
     * Holds the spinner of the holder bound most recently; onClick opens it.
     */
    private Spinner spinner;

    public SettingsTwoLineChooserItem(String title, ChoiceListParams<T> choiceHolder, ChoiceSelectedHandler<T> choiceSelectedHandler) {
        super(title);
        this.choiceHolder = choiceHolder;
        this.choiceSelectedHandler = choiceSelectedHandler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);

        final TwoLineItemHolder holder = (TwoLineItemHolder) holder1;
        spinner = holder.spinner;
        // The listener is detached while the adapter and the selection are set without animation,
        // then attached again in a posted runnable. This keeps the selection event the spinner
        // fires during its first layout from reaching the handler as if the user had chosen it.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(new ToolbarSpinnerAdapter(holder.getContext(), choiceHolder.choiceTitles));
        spinner.setSelection(choiceHolder.selectedIndex, false);
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(SettingsTwoLineChooserItem.this);
            }
        });
    }

    @Override
    protected String getSubtitle() {
        // Requires selectedIndex to be a valid index; for example, titles ["Km", "Miles"] with
        // selectedIndex 1 give the subtitle "Miles".
        return choiceHolder.choiceTitles.get(choiceHolder.selectedIndex);
    }

    @Override
    public void onClick(View v) {
        spinner.performClick();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The handler runs before selectedIndex is updated, so inside the callback getSubtitle
        // still returns the previous choice; ids must line up with choiceTitles for the lookup to
        // match.
        choiceSelectedHandler.onChoiceSelected(this, choiceHolder.ids.get(position));
        choiceHolder.selectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // not needed
    }

    /* ChoiceSelectedHandler */

    public interface ChoiceSelectedHandler<T> {
        void onChoiceSelected(SettingsTwoLineChooserItem<T> item, T choice);
    }

    /* ChoiceListParams */

    public static class ChoiceListParams<T> {
        /**
         * A position into both choiceTitles and ids; it is kept in step with the spinner after
         * each selection.
         */
        public int selectedIndex;
        public List<String> choiceTitles;
        public List<T> ids;

        public ChoiceListParams() {
            choiceTitles = new ArrayList<>();
            ids = new ArrayList<>();
        }
    }
}
