/*
 * Drives the second, code-entry screen of the change-password flow on pads. It binds a code input
 * with its tip text, a submit button, a tip line, an error line and the title views, and offers
 * setters through which a caller controls them. Code entry itself belongs to
 * ValidEditTextView_pad: click and text listeners are forwarded to it, and the entered code is
 * read back from it. There is no setUpViews hook here, so a caller sets the title, button text and
 * tips after bindViews.
 */
package com.mm.android.usermodule;

import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.usermodule.base.fragment.BaseFragment2;

public class ChangePasswordStep2Fragment extends BaseFragment2 {


    private TextView validCodeTip;
    private ValidEditTextView_pad validCodeInput;
    private TextView tipView;
    private TextView submitButton;
    private TextView errorTip;
    private ImageView titleLeft;
    private TextView titleCenter;


    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_2_fragment_pad;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView_pad) findView(R.id.et_valid_code);
        submitButton = (TextView) findView(R.id.submit_button);
        tipView = (TextView) findView(R.id.tip);
        errorTip = (TextView) findView(R.id.error_tip);
        titleLeft = (ImageView) findView(R.id.title_left);
        titleCenter = (TextView) findView(R.id.title_center);
    }

    public void showError(String reason){
        // Shows the error line before filling it; no method in this class hides it again.
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(reason);
    }

    public void setSubmitText(int resId){
        submitButton.setText(resId);
    }

    public void setSubmitEnabled(boolean enabled){
        submitButton.setEnabled(enabled);
    }

    public void setTipVisible(boolean visible){
        // GONE removes the tip from layout rather than leaving blank space.
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resId){
        titleCenter.setText(resId);
    }

    public void clearValidCode(){
        // Only calls startCountDown on the code input; any clearing of entered text is left to
        // that view.
        validCodeInput.startCountDown();
    }

    public String getValidCode(){
        return validCodeInput.getValidCode();
    }

    public void setValidCodeTip(String validCodeTipString){
        validCodeTip.setText(validCodeTipString);
    }


    public void addValidCodeWatcher(TextWatcher textWatcher){
        validCodeInput.addValidCodeTextWatcher(textWatcher);
    }

    public void setValidCodeClickListener(ValidEditTextView_pad.OnValidCodeClickListener listener){
        validCodeInput.setValidCodeOnclickListener(listener);
    }


}
