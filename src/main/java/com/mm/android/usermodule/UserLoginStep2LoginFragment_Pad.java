package com.mm.android.usermodule;

import android.support.v4.app.Fragment;

/**
 * A page of the login window that the first commit names but does not hold; it holds only what
 * the program calls on it.
 */
public class UserLoginStep2LoginFragment_Pad extends Fragment {
}
