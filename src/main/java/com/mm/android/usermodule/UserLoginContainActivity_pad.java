package com.mm.android.usermodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The login window of the cloud account. It opens empty, whatever "directGoLogin" says (the login
 * form is not in the first commit); its steps (registration, reset, codes) take turns in its content frame.
 */
public class UserLoginContainActivity_pad extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_login_contain_pad);
    }

    /** Shows the step in the content frame; back returns to the one before. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
