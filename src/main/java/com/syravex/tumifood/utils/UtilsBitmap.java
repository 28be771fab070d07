package com.syravex.tumifood.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UtilsBitmap {

    /**
     * The image stored at path, or null when there is none.
     */
    public static Bitmap getBitmapPath(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
