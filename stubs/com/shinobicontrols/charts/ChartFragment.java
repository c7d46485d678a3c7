// Stand-in for ShinobiControls charts' ChartFragment (commercial chart renderer, not on Maven
// Central): a (framework) fragment showing one ChartView.
package com.shinobicontrols.charts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChartFragment extends Fragment {

    private ChartView chartView;

    public ChartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return chartView(inflater.getContext());
    }

    public ShinobiChart getShinobiChart() {
        return chartView(getActivity()).getShinobiChart();
    }

    private ChartView chartView(android.content.Context context) {
        if (chartView == null) {
            chartView = new ChartView(context);
        }
        return chartView;
    }
}
