/*
 * Builds the first screen of a change-password flow. It inflates a pad layout, binds its views in
 * bindViews, and exposes setters that let a caller switch the single account field between
 * phone-number and email entry, label the title and submit button, and show or hide the country
 * tip and the agreement row. The agreement checkbox keeps its checked state in the view's tag,
 * which is seeded from AccountConfig during bindViews and flipped by toggleProtocolChecked. For
 * that reason the getters and setters work only after bindViews has bound the views.
 */
package com.mm.android.usermodule;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.usermodule.base.fragment.BaseFragment2;

public class ChangePasswordStep1Fragment extends BaseFragment2 {

    private CommonTitle title;

    private ImageView iconView;
    private ClearPasswordEditText accountInput;
    private TextView submitButton;
    private TextView countryTip;

    private LinearLayout protocolLayout;
    private TextView protocolCheckBox;
    private TextView protocolText;

    private ImageView titleLeftIcon;
    private TextView titleCenter;


    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_1_fragment_pad;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        title = (CommonTitle) findView(R.id.common_title);
        iconView = (ImageView) findView(R.id.account_username_icon);
        countryTip = (TextView) findView(R.id.country_tip);
        accountInput = (ClearPasswordEditText) findView(R.id.account_username);
        submitButton = (TextView) findView(R.id.submit_button);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolCheckBox = (TextView) findView(R.id.protocol);
        protocolText = (TextView) findView(R.id.protocol_url);

        titleLeftIcon = (ImageView) findView(R.id.title_left);
        titleCenter = (TextView) findView(R.id.title_center);
        // Seeds the checkbox tag here, because isProtocolChecked casts that tag and expects a
        // Boolean to be present.
        updateProtocolCheckbox();
    }

    /**
     * Joins prefix and pivot into one string and makes each part separately clickable. For prefix
     * "Agree to " and pivot "Terms", `one` covers 0–9 and `another` covers 9–14. An empty part
     * gets no span.
     */
    public void setProtocolText(String prefix, String pivot, ClickableSpan one, ClickableSpan another){
        String allText = prefix + pivot;
        SpannableString spannableString = new SpannableString(allText);
        if(!TextUtils.isEmpty(prefix)){
            spannableString.setSpan(one, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(!TextUtils.isEmpty(pivot)) {
            spannableString.setSpan(another, prefix.length(), prefix.length() + pivot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolText.setText(spannableString);
        // Taps reach the spans only through LinkMovementMethod, and the transparent highlight
        // stops a coloured block appearing on press.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateProtocolCheckbox() {
        // When getVersionType() returns 1 the box starts unchecked, so the user has to tick it;
        // any other value starts it checked.
        boolean isEMEAVersion = AccountConfig.getInstance().getVersionType() == 1;
        if (isEMEAVersion) {
            protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_default, 0, 0, 0);
            protocolCheckBox.setTag(false);
        } else {
            protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_checked, 0, 0, 0);
            protocolCheckBox.setTag(true);
        }
    }

    public void setIconResource(int resId){
        iconView.setImageResource(resId);
    }

    public boolean isProtocolChecked() {
        // Unboxes the Boolean tag written by updateProtocolCheckbox or toggleProtocolChecked.
        return (boolean) protocolCheckBox.getTag();
    }

    public void toggleProtocolChecked() {
        boolean oldStatus = isProtocolChecked();
        // Picks the image for the new state: a checked box gets the default image, an unchecked
        // one gets the checked image. The tag is then flipped to match.
        int drawableId = oldStatus ? R.drawable.user_module_common_checkbox_small_default : R.drawable.user_module_common_checkbox_small_checked;
        protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        protocolCheckBox.setTag(!oldStatus);
    }


    public void setProtocolVisible(boolean visible){
        // GONE removes the row from layout, so the views after it move up.
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isProtocolVisible(){
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public void setCountryTipVisible(boolean visible){
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAccountHint(int resId){
        accountInput.setHint(resId);
    }

    public void setSubmitEnabled(boolean enabled){
        submitButton.setEnabled(enabled);
    }

    public void setTitle(int resId){
        titleCenter.setText(resId);
    }

    public String getAccount(){
        // Trims surrounding whitespace, so "  123  " yields "123".
        return accountInput.getText().toString().trim();
    }


    /**
     * Sets the field up for phone numbers. It adds the watcher, replaces any existing input
     * filters with a filter whose pattern matches any non-digit character plus an 11-character
     * cap, and switches to the phone keypad.
     */
    public void bindPhoneWatcher(TextWatcherAdapter textWatcher){
        accountInput.addTextChangedListener(textWatcher);
        InputFilter phoneInputFilter = new RegexInputFilter("[^0-9]");
        accountInput.setFilters(new InputFilter[] {phoneInputFilter, new InputFilter.LengthFilter(11)});
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void bindEmailWatcher(TextWatcherAdapter textWatcher){
        accountInput.addTextChangedListener(textWatcher);
        // Email setup instead: the pattern matches any character other than ASCII letters, digits,
        // '-', '_', '@' and '.', with a 64-character cap. The input type is left unchanged.
        InputFilter emailInputFilter = new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]");
        accountInput.setFilters(new InputFilter[] {emailInputFilter, new InputFilter.LengthFilter(64)});
    }

    public void setSubmitText(int resId){
        // Resolves the string through the host activity's base context and passes text, not the
        // resource id, to setText.
        submitButton.setText(this.getHostActivity().getBaseContext().getString(resId));
    }


}
