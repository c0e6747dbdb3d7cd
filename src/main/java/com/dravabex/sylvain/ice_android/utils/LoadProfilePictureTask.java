/*
 * Loads the saved profile picture on a background thread, turns it into a circular bitmap, and
 * shows it in the given ImageView on the main thread. The view and the context are both held
 * through weak references, so a pending task keeps neither of them alive.
 */
package com.dravabex.sylvain.ice_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LoadProfilePictureTask extends AsyncTask<Void, Integer, Void> {

    private WeakReference<ImageView> imageView;
    private WeakReference<Context> context;

    private Bitmap profilePicture;
    private Bitmap circularProfilePicture;

    public LoadProfilePictureTask(Context context, ImageView imageView) {
        this.imageView = new WeakReference<>(imageView);
        this.context = new WeakReference<>(context);
    }

    protected Void doInBackground(Void... params) {
        profilePicture = new ImageSaver(context.get()).
                setFileName(Constants.BASE_WALLPAPER_FILE).
                setDirectoryName(Constants.DIRECTORY_NAME).
                setExternal(false).
                load();
        if (profilePicture != null) {
            circularProfilePicture = BitmapUtils.getCircularBitmap(profilePicture);
            // The loaded source is recycled once the circular version is made; only
            // circularProfilePicture is used afterwards.
            profilePicture.recycle();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        ImageView view = imageView.get();
        // The view may have been collected while the picture was loading
        if (profilePicture != null && view != null) {
            view.setImageBitmap(circularProfilePicture);
            // The view is made visible only when a picture was loaded, so a missing file leaves
            // its visibility unchanged.
            view.setVisibility(View.VISIBLE);
        }
    }
}
