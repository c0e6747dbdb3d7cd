package com.dravabex.sylvain.ice_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads a bitmap as a PNG file, in a private directory of the internal storage or, when
 * external, in the app's external files directory.
 */
public class ImageSaver {

    private static final String TAG = "ImageSaver";

    private final Context context;
    private String directoryName;
    private String fileName;
    private boolean external;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public ImageSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public boolean save(Bitmap bitmap) {
        try (FileOutputStream outputStream = new FileOutputStream(getFile())) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Returns null when the file is missing or can't be decoded.
     */
    public Bitmap load() {
        try (FileInputStream inputStream = new FileInputStream(getFile())) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    private File getFile() {
        // Both calls create the directory when it doesn't exist yet
        File directory = external
                ? context.getExternalFilesDir(directoryName)
                : context.getDir(directoryName, Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }
}
