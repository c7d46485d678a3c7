/*
 * Builds one error page from a shared layout. The constructor inflates the layout, fills the image
 * and up to four texts from overridable getters, picks a button row, and forwards taps to a
 * BaseErrorCommunicationListener. A text getter that returns null hides its view, so a subclass
 * shows only the texts it overrides. No reports showNextNoScreen, Yes and the big button report
 * showNextScreen, and the underline text reports userDismiss. The listener is set from outside
 * after construction and dropped on detach, so every tap checks it for null first.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;

/**
 * Automatically sets up all the listeners. In order to expose something, subclasses need to provide the image resource
 * and override the needed text getters.
 */
public abstract class BaseErrorChildLayout extends LinearLayout implements View.OnClickListener
{
    /**
     * Kept as a field, unlike the other texts, so setTitleDescription can replace its text after
     * construction.
     */
    private AdidasNewTextView titleDescription;
    private ViewFlipper buttonsFlipper;
    private AdidasRippleButton bigButton;
    /**
     * Receives every tap. It is null until setCommunicationListener is called and null again after
     * detach, and taps then do nothing.
     */
    public BaseErrorCommunicationListener communicationListener;

    public BaseErrorChildLayout(Context context)
    {
        this(context, null);
    }

    public BaseErrorChildLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so initView runs once, during superclass construction. The
     * getters it calls run before any subclass field initializer, so their results must not depend
     * on subclass instance fields.
     */
    public BaseErrorChildLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected abstract int getImageResId();

    /**
     * Needed for setting the title text.
     * 
     * @return null if no title exists
     */
    protected String getTitleText()
    {
        return null;
    }

    /**
     * Needed for setting the title description text(first description so far).
     * 
     * @return null if no title description exists
     */
    protected String getTitleDescriptionText()
    {
        return null;
    }

    /**
     * Needed for setting the description text.
     * 
     * @return null if no description exists
     */
    protected String getDescriptionText()
    {
        return null;
    }

    /**
     * Needed for setting the under line text.
     * 
     * @return null if no underline text exists
     */
    protected String getUnderLineText()
    {
        return null;
    }

    /**
     * Needed for setting the big button text.
     * 
     * @return null if no big button text exists
     */
    protected String getBigButtonText()
    {
        return null;
    }

    /**
     * @return ErrorLayoutButtonsType
     */
    @ErrorLayoutButtonsType
    protected int getErrorLayoutButtonsType()
    {
        // The Yes/No pair is the default. The returned value is also used as the buttons flipper's
        // child index.
        return ErrorLayoutButtonsType.YesNo;
    }

    public void setCommunicationListener(BaseErrorCommunicationListener communicationListener)
    {
        this.communicationListener = communicationListener;
    }

    private void initView(Context context)
    {
        // Inflates into this layout itself, so the findViewById lookups below find the shared
        // children by id.
        inflate(context, R.layout.base_error_layout, this);
        ImageView image = (ImageView)findViewById(R.id.base_error_layout_image);

        AdidasNewTextView title = (AdidasNewTextView)findViewById(R.id.base_error_layout_title);
        AdidasNewTextView description = (AdidasNewTextView)findViewById(R.id.base_error_layout_description);
        AdidasNewTextView underlineText = (AdidasNewTextView)findViewById(R.id.base_error_layout_underline_text);
        AdidasRippleButton noButton = (AdidasRippleButton)findViewById(R.id.base_error_layout_no_button);
        AdidasRippleButton yesButton = (AdidasRippleButton)findViewById(R.id.base_error_layout_yes_button);
        titleDescription = (AdidasNewTextView)findViewById(R.id.base_error_layout_title_description);
        buttonsFlipper = (ViewFlipper)findViewById(R.id.base_error_layout_buttons_flipper);
        bigButton = (AdidasRippleButton)findViewById(R.id.base_error_layout_big_button);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        underlineText.setOnClickListener(this);

        image.setImageResource(getImageResId());
        setView(title, getTitleText());
        setView(titleDescription, getTitleDescriptionText());
        setView(description, getDescriptionText());
        setView(underlineText, getUnderLineText());

        setErrorLayoutsButtons();
    }

    public void setTitleDescription(String text)
    {
        if (titleDescription != null)
        {
            titleDescription.setText(text);
        }
    }

    private void setView(AdidasNewTextView textView, String text)
    {
        // Null hides the view with GONE so it takes no space. An empty string keeps the view
        // visible with no text.
        textView.setVisibility((text == null) ? GONE : VISIBLE);
        if (text != null)
        {
            textView.setText(text);
        }
    }

    private void setErrorLayoutsButtons()
    {
        @ErrorLayoutButtonsType
        int type = getErrorLayoutButtonsType();
        // The type doubles as the child index: YesNo 0 shows the Yes/No pair and BigButton 1 shows
        // the single button, so the flipper's children must stay in that order.
        buttonsFlipper.setDisplayedChild(type);

        if (type == ErrorLayoutButtonsType.BigButton)
        {
            // Only the big-button row takes its text from a getter. A null result hides the
            // button, leaving that row with no button.
            setView(bigButton, getBigButtonText());
        }
    }

    @Override
    public void onClick(View view)
    {
        // Yes and the big button both advance through showNextScreen, No takes the separate no
        // path, and the underline text asks to dismiss. Other ids are ignored.
        switch (view.getId())
        {
        case R.id.base_error_layout_no_button:
            if (communicationListener != null)
            {
                communicationListener.showNextNoScreen();
            }
            break;
        case R.id.base_error_layout_yes_button:
        case R.id.base_error_layout_big_button:
            if (communicationListener != null)
            {
                communicationListener.showNextScreen();
            }
            break;
        case R.id.base_error_layout_underline_text:
            if (communicationListener != null)
            {
                communicationListener.userDismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops the reference so a detached page no longer calls back into its container.
        communicationListener = null;
    }
}
