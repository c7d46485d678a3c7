/*
 * Fills one circuit's header cell: a title built from the uppercased kCircuit string and the
 * circuit's order number, a sets label, and an info icon. The icon appears only inside
 * PreflightSFActivity, where tapping it hands the circuit stored by setCircuit back to that
 * activity. setCircuit also hides the icon when the circuit has no coaching instructions.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.utils.UtilsString;

public class SFCircuitCell extends RelativeLayout implements View.OnClickListener
{
    private Circuit circuit;

    public SFCircuitCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Skipped in the layout editor preview, where the host activity is absent.
        if (!this.isInEditMode())
        {
            final View infoImg = findViewById(R.id.ImageViewInfo);
            boolean show = getContext() instanceof PreflightSFActivity;
            infoImg.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show)
            {
                infoImg.setOnClickListener(this);
            }
        }
    }

    private TextView fTitleLabel()
    {
        return (TextView) findViewById(android.R.id.text1);
    }

    private TextView fSetsLabel()
    {
        return (TextView) findViewById(android.R.id.text2);
    }

    public void setCircuit(Circuit circuit)
    {
        this.circuit = circuit;

        String format;
        Resources r = getResources();
        format = r.getString(R.string.kCircuit).toUpperCase();
        // The %1 placeholder in the uppercased format takes the order number, e.g. 3.
        fTitleLabel().setText(UtilsString.paramText(format, "%1", Integer.toString(circuit.getCircuitOrderNumber())));

        final TextView labelView = fSetsLabel();
        int sets = circuit.getNumSets();
        // With one set or fewer the label and its icon become INVISIBLE, keeping their space in
        // the layout.
        if (sets > 1)
        {
            format = r.getString(R.string.kSetsEach);
            labelView.setText(UtilsString.paramText(format, "%1", Integer.toString(sets)));
        }
        else
        {
            labelView.setVisibility(View.INVISIBLE);
            findViewById(android.R.id.icon1).setVisibility(View.INVISIBLE);
        }

        String desc = circuit.getCoachingInstructions();
        if (TextUtils.isEmpty(desc))
        {
            View v = findViewById(R.id.ImageViewInfo);
            if (v != null)
                v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // This listener is only registered on the info image inside PreflightSFActivity, so the
        // cast holds.
        if (v.getId() == R.id.ImageViewInfo)
        {
            ((PreflightSFActivity) getContext()).infoSelectedForCircuit(circuit);
        }
    }
}
