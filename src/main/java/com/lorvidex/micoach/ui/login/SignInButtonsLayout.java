/*
 * Vertical compound view that inflates the sign-in buttons and reports each click to one
 * SignInWithListener as a SignInType. The social button is made visible and clickable only when
 * the application enables that login. The listener must be set before any click and is dropped
 * when the view leaves its window.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.AdidasTransparentRippleButton;

public class SignInButtonsLayout extends LinearLayout implements View.OnClickListener {
    
    private SignInWithListener signInWithListener;
    private AdidasTransparentRippleButton signInEmailBtn;
    private AdidasRippleButton createNewAccountBtn;
    
    public SignInButtonsLayout(Context context) {
        this(context, null);
    }
    
    public SignInButtonsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Both shorter constructors end here, so init runs once however the view is created.
     */
    public SignInButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        this.setOrientation(VERTICAL);
        inflate(getContext(), R.layout.sign_in_buttons, this);
        signInEmailBtn = (AdidasTransparentRippleButton)findViewById(R.id.sign_in_with_email_btn);
        createNewAccountBtn = (AdidasRippleButton)findViewById(R.id.sign_in_create_new_account);
        signInEmailBtn.setOnClickListener(this);
        createNewAccountBtn.setOnClickListener(this);
        // Social button keeps its layout visibility and gets no click listener unless the flag is
        // on.
        if (OurApplication.isFbLoginEnabled()) {
            View signInWithFb = findViewById(R.id.sign_in_with_fb_btn);
            UIHelper.setViewVisibility(signInWithFb, true);
            signInWithFb.setOnClickListener(this);
        }
    }
    
    public void setSignInWithListener(SignInWithListener signInWithListener) {
        this.signInWithListener = signInWithListener;
    }

    @Override
    public void onClick(View v) {
        // A click before setSignInWithListener is treated as a programming error and fails loudly.
        if (signInWithListener == null) {
            throw new IllegalStateException("Set SignInWithListener");
        }
        if (signInEmailBtn.equals(v)) {
            this.signInWithListener.onSignInButtonClick(SignInType.WITH_EMAIL);
        } else if (createNewAccountBtn.equals(v)) {
            this.signInWithListener.onSignInButtonClick(SignInType.CREATE_NEW_ACCOUNT);
        } else {
            this.signInWithListener.onSignInButtonClick(SignInType.WITH_FB);
        }
    }

    public interface SignInWithListener {
        void onSignInButtonClick(SignInType signInType);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the listener, usually the host activity, when the view is detached.
        signInWithListener = null;
    }
}
