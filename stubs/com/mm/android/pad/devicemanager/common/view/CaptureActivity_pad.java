package com.mm.android.pad.devicemanager.common.view;

import com.mm.android.direct.cctv.devicemanager.CaptureActivity;

/** STAND-IN for the tablet's QR scanner activity: the scanner stand-in, as the tablet opens it. */
public class CaptureActivity_pad extends CaptureActivity {
}
