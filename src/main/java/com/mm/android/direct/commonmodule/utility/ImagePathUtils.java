package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import java.io.File;

/** Where the pictures that come with push messages are kept on this device. */
public class ImagePathUtils {

    /** The directory of the push pictures, ending in a separator; one sub-directory per alarm id. */
    public static String getImageDirectory(Context context) {
        return new File(context.getExternalFilesDir(null), "pushImage").getPath() + File.separator;
    }
}
