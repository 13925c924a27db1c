package com.mm.android.direct.more;

/**
 * The web page window that the phone help list opens for feedback (with "isFeedBack" set).
 */
public class CommonWebViewActivity extends WebViewActivity {
}
