/*
 * Image view that shows a bitmap from a local file, or downloads one over HTTP on an AsyncTask and
 * can write the downloaded image to a cache file as JPEG. Only the latest download is tracked in
 * task; each new download cancels an unfinished one, and a cancelled task does not apply its
 * result. When a given cache file already exists, it is decoded directly and no request is made.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageView extends android.widget.ImageView {
    private AsyncTask<String, Void, Bitmap> task = null;
    /**
     * Cache file used by the loadFromWeb overload that takes no file; loadFromAir(String) resets
     * it to null.
     */
    private File cache;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clearing the cache first keeps a file from an earlier call from receiving this download.
     */
    public void loadFromAir(String url) {
        this.cache = null;
        this.loadFromWeb(url);
    }

    /**
     * cache must be non-null here, since exists is called on it directly.
     */
    public void loadFromAir(String url, File cache) {
        if (cache.exists()) {
            if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
            setImageBitmap(BitmapFactory.decodeFile(cache.getAbsolutePath()));
        } else {
            this.cache = cache;
            this.loadFromWeb(url, cache);
        }
    }

    /**
     * Shows defaultResource at once, so it stays visible during the download or if the download
     * fails; a null cache just skips caching.
     */
    public void loadFromAir(String url, File cache, int defaultResource) {

        setImageResource(defaultResource);
        if (cache != null && cache.exists()) {
            if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
            setImageBitmap(BitmapFactory.decodeFile(cache.getAbsolutePath()));
        } else {
            this.cache = cache;
            this.loadFromWeb(url);
        }

    }

    /**
     * Does nothing when the file is missing; an unreadable image decodes to null, which clears the
     * view.
     */
    public void setFile(File image) {
        if (!image.exists()) return;
        setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
    }

    /**
     * load  image from url and apply to imageView at the end
     *
     * @param url
     */
    private void loadFromWeb(String url) {
        this.loadFromWeb(url, this.cache);
    }

    /**
     * load  image from url and apply to imageView at the end with cache file
     *
     * @param url
     * @param cache
     */
    private void loadFromWeb(String url, File cache) {
        // cancel(true) may interrupt the older download, and that task's own isCancelled check
        // keeps its bitmap from replacing the newer one.
        if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
        this.task = new Task(this, cache).execute(url);
    }

    /**
     * getDrawingCache is null while the view has no size; nothing is then written.
     */
    public void createCache(File cache) {

        // Saves the view's current drawing cache as JPEG quality 90 and creates the file if
        // needed; any I/O failure is logged and ignored.
        try {
            setDrawingCacheEnabled(true);
            Bitmap bm = getDrawingCache();
            if (bm == null) return;
            if (!cache.exists()) cache.createNewFile();
            try (FileOutputStream out = new FileOutputStream(cache)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so it holds only the view passed in and no implicit outer reference; the view and
     * cache file are fixed for each load.
     */
    private static class Task extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private File cache;

        Task(ImageView imageView, File cache) {
            this.imageView = imageView;
            this.cache = cache;
        }

        @Override
        protected Bitmap doInBackground(String... objects) {

            HttpURLConnection urlConnection = null;

            try {

                // Only a 200 response is decoded; other codes, a null stream, a malformed URL or
                // any exception give null, and the finally block disconnects any opened
                // connection.
                URL uri = new URL(objects[0]);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = urlConnection.getInputStream();
                    if (responseStream == null) return null;
                    else return BitmapFactory.decodeStream(responseStream);
                } else return null;

            } catch (Exception e) {
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task applies nothing and writes no cache.
            if (isCancelled()) bitmap = null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);

                // The cache is written on the main thread after the bitmap is shown; a write
                // failure is logged and the displayed image is kept.
                if (cache != null) try {
                    cache.createNewFile();
                    FileOutputStream out = new FileOutputStream(this.cache);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
