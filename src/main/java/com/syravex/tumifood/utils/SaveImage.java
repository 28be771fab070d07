/*
 * Writes a bitmap as a PNG file into an app-private directory on a background thread, showing a
 * given view while the write runs and hiding it afterwards. saveImage stores the view and listener
 * in fields and starts an AsyncTask. Its onPreExecute shows the view, doInBackground compresses
 * and writes the file, and onPostExecute hides the view and calls either successSaveImage with the
 * file path or errorSaveImage. The view and listener are read from the fields when the task runs,
 * so a later call on the same instance replaces the ones an earlier, still-running call will use.
 */
package com.syravex.tumifood.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SaveImage {

    private View view;
    private String nameImage;
    private OnSaveImageListener mListener;

    public SaveImage() {
    }

    public void saveImage(Context context, Bitmap bitmap, String name, View view, OnSaveImageListener listener) {
        mListener = listener;
        this.view = view;
        this.nameImage = name;

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> execute = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground starts, so the view stays visible
                // for the whole write.
                SaveImage.this.view.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                FileOutputStream fos = null;
                boolean saved = false;
                // The wrapper around the caller's context is used only to reach getDir.
                ContextWrapper cw = new ContextWrapper(context);


                Calendar c = Calendar.getInstance();
                // The pattern gives day, month, year, then the hour on a 12-hour clock, minutes
                // and seconds: fourteen digits in all.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyhhmmss");

                // app-private directory "tumi-soft"
                File directory = cw.getDir("tumi-soft", Context.MODE_PRIVATE);
                // file named after the current timestamp
                File mypath = new File(directory, df.format(c.getTime()) + ".png");

                try {
                    fos = new FileOutputStream(mypath);
                    // Use the compress method on the BitMap object to write image to the OutputStream
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    // Any failure while opening or compressing leaves saved false.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // A failed close also counts as a failed save, so the caller gets
                        // errorSaveImage even if compress returned true.
                        saved = false;
                        e.printStackTrace();
                    }
                }
                // The path is returned only when writing succeeded; otherwise the value passed to
                // onPostExecute is null.
                return saved ? mypath.getPath() : null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.i("URL-IMAGE ", String.valueOf(s));
                SaveImage.this.view.setVisibility(View.GONE);
                // s is null whenever opening, compressing or closing failed.
                if (s != null) {
                    mListener.successSaveImage(s);
                } else {
                    mListener.errorSaveImage();
                }
            }
        };
        execute.execute();
    }

    /**
     * Both callbacks are invoked from onPostExecute, on the main thread; url is the saved file's
     * path string.
     */
    public interface OnSaveImageListener {
        void successSaveImage(String url);

        void errorSaveImage();
    }
}
