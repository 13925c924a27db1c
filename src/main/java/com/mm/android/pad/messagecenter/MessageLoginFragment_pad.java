package com.mm.android.pad.messagecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * The cloud tab of the message centre without a cloud account: it asks for a login.
 */
public class MessageLoginFragment_pad extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView prompt = new TextView(getActivity());
        prompt.setText(R.string.message_login_prompt);
        return prompt;
    }
}
