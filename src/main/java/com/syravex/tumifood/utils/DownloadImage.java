/*
 * Fetches one image from a URL on a background thread and reports the decoded Bitmap, or a
 * failure, to a listener on the UI thread, tagged with an index the caller chooses. downloadImage
 * stores the inputs and starts the task. onPreExecute shows the optional loading view,
 * doInBackground decodes the stream, and onPostExecute hides the view and picks the callback.
 */
package com.syravex.tumifood.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

public class DownloadImage extends AsyncTask<Void, Void, Bitmap> {

    public interface OnDownloadImageListener {
        void onDownloadImageSuccess(int index, Bitmap bitmap);

        void onDownloadImageError(int index);
    }

    private OnDownloadImageListener onDownloadImageListener;
    private String TAG = "DownloadImage";
    private String url;
    private View loading;
    private Bitmap bitmap;
    private int index = -1;

    /**
     * An AsyncTask can be executed only once, so each DownloadImage instance serves a single call;
     * index is echoed back so one shared listener can tell results apart.
     */
    public void downloadImage(String url, View loading, OnDownloadImageListener onDownloadImageListener, int index) {
        this.url = url;
        this.onDownloadImageListener = onDownloadImageListener;
        this.index = index;
        this.loading = loading;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loading != null)
            loading.setVisibility(View.VISIBLE);
    }

    /**
     * Yields null for a null or empty URL, for any exception while opening or reading, or for data
     * BitmapFactory cannot decode; each of these ends in onDownloadImageError.
     */
    private Bitmap downloadImageBitmap(String sUrl) {
        Bitmap bitmap = null;
        if(sUrl != null && !sUrl.equals(""))
            try {
                InputStream in = new URL(sUrl).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return downloadImageBitmap(url);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Log.d(TAG, "Download OK");
        if (loading != null)
            loading.setVisibility(View.GONE);

        // The listener is used without a null check, so callers must always pass one.
        if (result == null) {
            onDownloadImageListener.onDownloadImageError(index);
        } else {
            bitmap = result;
            onDownloadImageListener.onDownloadImageSuccess(index, bitmap);
        }
    }
}
