package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Unit aware extension for the {@link BaseAdapter}. It uses the {@link UnitsAwareFormatter} to convert the shown values.
 */
public class UnitsAwareNumberAdapter extends BaseAdapter {

    /**
     * Formatter for display data
     */
    private UnitsAwareFormatter<Double> formatter;

    /**
     * The context
     */
    private Context context;

    /**
     * The numberParameters
     */
    private NumberAdapterParameter params;

    /**
     * Instantiate the UnitsAdapter
     * 
     * @param context
     *            the {@link Context}
     * @param localFormatter
     *            the formatter for local values
     */
    public UnitsAwareNumberAdapter(Context context, UnitsAwareFormatter<Double> localFormatter) {
        this.context = context;
        this.formatter = localFormatter;
    }

    @Override
    public int getCount() {
        // Refreshes params on every call so the range follows the formatter's current units;
        // getParams returns whatever was fetched last. The upper bound is not an item: metric 50
        // to 300 with step 1 gives 250 rows, 50 through 299.
        params = formatter.createParams();
        return (int)Math.floor(((params.getTo() - params.getFrom()) / formatter.getStep()));
    }

    @Override
    public Double getItem(int position) {
        params = formatter.createParams();
        // Position 0 is the lower bound. E.g. imperial height at position 10 is 20 + 10 = 30 in.
        return params.getFrom() + (position * formatter.getStep());
    }
    
    public Double getMetricItem(int position) {
        NumberAdapterParameter numberParams = formatter.createParamsForMetric();
        // The same position in metric terms. Imperial height starts at 50.8 cm with step 2.54, so
        // position 10 gives 76.2 cm, which is 30 in.
        return numberParams.getFrom() + (position * formatter.getMetricStep());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        ViewHolder holder;

        // no caching
        if (convertView == null) {
            // A fresh row is inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            LayoutInflater layoutInflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ret = layoutInflater.inflate(R.layout.spinner_list_item_noheader, parent, false);

            TextView numberView = (TextView)ret.findViewById(R.id.spinner_item_text);
            holder = new ViewHolder(numberView);
            ret.setTag(holder);
        }
        // from cache
        else {
            holder = (ViewHolder)ret.getTag();
        }

        // no divider
        if (parent instanceof ListView) {
            // The divider is cleared on the parent list each time a row is bound.
            ListView lv = (ListView)parent;
            lv.setDivider(null);
            lv.setDividerHeight(0);
        }

        Double aValue = getItem(position);

        holder.getTextView().setText(convertValue(aValue));

        return ret;
    }

    /**
     * Format the value using the actual formatter
     * 
     * @param go
     *            the value
     * 
     * @return the formatted value
     */
    private String convertValue(Double go) {
        return formatter.format(go);
    }

    /**
     * Get the formatter. If the adapter's units purpose was changed the new formatter can be querying for creating
     * params for SeekBar.
     * 
     * @return the formatter
     */
    public UnitsAwareFormatter<Double> getFormatter() {
        return formatter;
    }

    /**
     * Get the params. The internal numberParams can be used to determine an adapters index of an selected item e.g.
     * 
     * @return the params which was used in the last adapter querying
     */
    public NumberAdapterParameter getParams() {
        return params;
    }

    /**
     * <p>
     * The ViewHolder to boost performance.
     * </p>
     */
    private class ViewHolder {

        /**
         * the text view
         */
        private TextView textView;
     
        /**
         * Construct the holder 
         * @param textView
         */
        public ViewHolder(TextView textView) {
            this.textView = textView;
        }

        /**
         * Get the TextView
         * @return
         */
        public TextView getTextView() {
            return textView;
        }

    }

}
