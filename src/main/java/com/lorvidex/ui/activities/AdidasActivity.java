package com.lorvidex.ui.activities;

import com.lorvidex.micoach.base.MiCoachBaseActivity;

/**
 * Plain injected activity of the widget library; subclasses set their own content.
 */
public abstract class AdidasActivity extends MiCoachBaseActivity {
}
