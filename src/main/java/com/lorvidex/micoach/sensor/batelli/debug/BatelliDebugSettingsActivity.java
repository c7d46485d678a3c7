/*
 * Builds its whole screen in code: a vertical layout holding a switch and a text field, each bound
 * to a local setting. Turning the switch stores the new value and then tells the sensor layer to
 * change its implementation. Every edit of the path field stores the full text at once, with no
 * check that the file exists.
 */
package com.lorvidex.micoach.sensor.batelli.debug;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.composite.ImplementationChangedListener;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;

/**
 * Debug settings for the wristband (reachable from the settings list only when the debug menu is
 * enabled): switches the sensor layer to the mock sensors and sets the file the mock wristband
 * reads its sessions and activity from.
 */
public class BatelliDebugSettingsActivity extends RoboActivity {

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private ImplementationChangedListener implementationChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.batelli_debug_menu_title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same large margin is used on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        root.setPadding(padding, padding, padding, padding);

        Switch mockSwitch = new Switch(this);
        mockSwitch.setText("Use mock sensors");
        // The switch starts from the stored value. setChecked runs before the listener is
        // attached, so this initial state neither stores anything nor triggers an implementation
        // change.
        mockSwitch.setChecked(localSettingsService.getMockSensorsEnabled());
        mockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is saved before the listener is told, so anything reacting to the
                // change and reading the setting sees the new value.
                localSettingsService.setMockSensorsEnabled(isChecked);
                implementationChangedListener.implementationChanged(isChecked);
            }
        });
        root.addView(mockSwitch);

        TextView pathLabel = new TextView(this);
        pathLabel.setText("Mock wristband session file");
        root.addView(pathLabel);

        EditText pathEdit = new EditText(this);
        pathEdit.setSingleLine(true);
        // The text is filled in before the watcher is added, so loading the stored path does not
        // write it back.
        pathEdit.setText(localSettingsService.getBatelliMockSessionFilePath());
        pathEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, so a partly typed path is stored as well, and an
                // emptied field stores an empty string.
                localSettingsService.setBatelliMockSessionFilePath(s.toString());
            }
        });
        root.addView(pathEdit);

        setContentView(root);
    }
}
