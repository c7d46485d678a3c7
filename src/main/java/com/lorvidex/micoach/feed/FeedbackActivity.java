/*
 * A screen where the user gives feedback by choosing from two radio groups and typing into three
 * text fields. The submit button starts disabled. validateSubmitButton enables it as soon as
 * either group has a checked item or any field has text; text changes and group selections both
 * trigger that check. Submitting builds a table of the answers and logs it as one event through
 * flurryUtil, then closes the screen. The result is OK only when that logging took place.
 */
package com.lorvidex.micoach.feed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasDynamicGroup;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import java.util.Hashtable;

import roboguice.inject.InjectView;

public class FeedbackActivity extends AdidasToolbarActivity implements
        View.OnClickListener, AdidasDynamicGroup.DynamicGroupListener {

    @InjectView(R.id.feedback_submit_feedback)
    private AdidasRippleButton submitButton;

    @InjectView(R.id.dynamic_group_give_me_more_training_guidance)
    private AdidasDynamicGroup dynamicGroupGiveMeMoreTrainingGuidance;

    @InjectView(R.id.dynamic_group_improve_data_accuracy)
    private AdidasDynamicGroup dynamicGroupImproveDataAccuracy;

    @InjectView(R.id.feedback_input_more_features)
    private AdidasNewEditText inputMoreFeaturesEt;

    @InjectView(R.id.feedback_input_other_platforms)
    private AdidasNewEditText inputOtherPlatformsEt;

    @InjectView(R.id.feedback_input_something_else)
    private AdidasNewEditText inputSomethingElseEt;


    @Override
    protected String getScreenFlurryId() {
        // Screen name string returned to the toolbar activity base class.
        return "Feedback Screen";
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(getString(R.string.feedback_title));
        // The default result is canceled, so leaving by Back, or submitting without flurryUtil,
        // reports no submission to the caller.
        setResult(RESULT_CANCELED);
        init();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_submit_feedback) {
            Hashtable<String, String> logParams = prepareLoggingParams();
            if (flurryUtil != null) {
                // RESULT_OK is set only inside the flurryUtil check. Without it the screen still
                // finishes, but with RESULT_CANCELED.
                setResult(RESULT_OK);
                flurryUtil.logEvent("Submit user feedback", logParams);
            }
            finish();
        }
    }

    private void init() {
        submitButton.setOnClickListener(this);
        // Grayed and disabled until validateSubmitButton finds at least one answer.
        UIHelper.setButtonDisabledGray(this, submitButton);
        submitButton.setEnabled(false);

        // Each call gets a localized label, true and a fixed English string. All four guidance
        // options are added the same way.
        dynamicGroupGiveMeMoreTrainingGuidance.addRadioButton(getString(R.string.feedback_i_want_to_run_faster), true, "run faster");
        dynamicGroupGiveMeMoreTrainingGuidance.addRadioButton(getString(R.string.feedback_i_want_to_run_farther), true, "run farther");
        dynamicGroupGiveMeMoreTrainingGuidance.addRadioButton(getString(R.string.feedback_i_want_to_lose_weight), true, "lose weight");
        dynamicGroupGiveMeMoreTrainingGuidance.addRadioButton(getString(R.string.feedback_i_want_to_reduce_stress), true, "reduce stress");
        // Registered after the buttons are added, so each later selection reports through
        // onFirstItemSelected.
        dynamicGroupGiveMeMoreTrainingGuidance.setListener(this);

        dynamicGroupImproveDataAccuracy.addRadioButton(getString(R.string.feedback_data_gps), true, "GPS");
        dynamicGroupImproveDataAccuracy.addRadioButton(getString(R.string.feedback_data_calories), true, "Calories");
        dynamicGroupImproveDataAccuracy.addRadioButton(getString(R.string.feedback_data_heart_rate), true, "Heart rate");
        dynamicGroupImproveDataAccuracy.setListener(this);

        // All three fields share one watcher, so a change in any of them re-checks the whole form.
        inputMoreFeaturesEt.addTextChangedListener(textWatcher);
        inputOtherPlatformsEt.addTextChangedListener(textWatcher);
        inputSomethingElseEt.addTextChangedListener(textWatcher);
    }

    /**
     * A field initializer, so it is set when the activity is constructed. It is already non-null
     * when init runs in onCreateEx, even though it is declared after init.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validateSubmitButton();
        }
    };

    private void validateSubmitButton() {
        // Disabled only when every answer is empty: no checked item in either group and all three
        // fields blank. Text made only of spaces counts as filled.
        if ((dynamicGroupGiveMeMoreTrainingGuidance.getCheckedItem() == null) &&
                (dynamicGroupImproveDataAccuracy.getCheckedItem() == null) &&
                inputMoreFeaturesEt.getText().toString().isEmpty() &&
                inputOtherPlatformsEt.getText().toString().isEmpty() &&
                inputSomethingElseEt.getText().toString().isEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onFirstItemSelected() {
        validateSubmitButton();
    }


    private Hashtable<String, String> prepareLoggingParams() {
        // Hashtable rejects null keys and values, so each group's param id and value must be
        // non-null at submit time.
        Hashtable<String, String> params = new Hashtable<>();

        params.put(dynamicGroupGiveMeMoreTrainingGuidance.getFlurryParamId(),
                dynamicGroupGiveMeMoreTrainingGuidance.getFlurryValue());

        params.put(dynamicGroupImproveDataAccuracy.getFlurryParamId(),
                dynamicGroupImproveDataAccuracy.getFlurryValue());

        // Fixed English keys for the three text fields. Each maps to the typed text, or to "n/a"
        // when the field is empty.
        params.put("More features", getInputText(inputMoreFeaturesEt.getText().toString()));
        params.put("Other platform", getInputText(inputOtherPlatformsEt.getText().toString()));
        params.put("Something else", getInputText(inputSomethingElseEt.getText().toString()));

        return params;
    }

    private String getInputText(String text) {
        // An empty field is logged as "n/a", never as an empty string.
        return text.isEmpty() ? "n/a" : text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null-checked so onDestroy does not fail if the injected group fields were never set.
        // Each group's own onDestroy runs after the activity's.
        if (dynamicGroupImproveDataAccuracy != null) {
            dynamicGroupImproveDataAccuracy.onDestroy();
        }

        if (dynamicGroupGiveMeMoreTrainingGuidance != null) {
            dynamicGroupGiveMeMoreTrainingGuidance.onDestroy();
        }
    }
}
