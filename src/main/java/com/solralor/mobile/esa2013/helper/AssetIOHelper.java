/*
 * Reads bundled assets three ways: a whole asset as text, an asset image as a Drawable, and a
 * bitmap that prefers a copy in the app's external medias folder before falling back to the asset
 * folder. getInstance lazily creates one shared instance and hands it out. The class keeps no
 * other state, so each method works on its arguments alone.
 */
package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetIOHelper {
    private static AssetIOHelper instance = null;

    public static AssetIOHelper getInstance() {
        if (instance == null) {
            instance = new AssetIOHelper();
        }
        return instance;
    }

    public String readFileFromAsset(Context context, String filename)
    {
        final AssetManager assetManager = context.getAssets();
        String txt = "";
        try
        {
            InputStream input = assetManager.open(filename);
            // available() is taken as the full length.
            int size = input.available();
            byte[] buffer = new byte[size];
            new DataInputStream(input).readFully(buffer);
            input.close();

            // Decodes with the platform default charset. If an IOException occurs, txt is never
            // reassigned and the method returns the empty string.
            txt = new String(buffer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return txt;
    }

    public Drawable loadImageFromAsset(Context context, String imageAssestFolderName, String fileName) {
        InputStream inputStream;
        Drawable d;
        try {
            // Folder and file names are joined directly, so the folder must end with a separator:
            // "img/" plus "a.png" gives "img/a.png".
            inputStream = context.getApplicationContext().getAssets().open(imageAssestFolderName + fileName);
            d = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (IOException|NullPointerException e) {
            d = null;
        }

        return d;
    }

    public Bitmap getImage(Context context, String folder, String imageName) {
        final AssetManager assetManager = context.getAssets();
        Bitmap saveDrawable = null;
        try {

            // This is the same medias folder that DBHelper and DataImporter copy assets into, so a
            // copy stored there wins over the bundled asset.
            File mediasFolder = new File(FileGrabberTask.getExternalAppDirectory(context), "/medias");
            File file = new File(mediasFolder, imageName);

            if (file.exists()) {
                saveDrawable = BitmapFactory.decodeFile(file.getAbsolutePath());
                Log.i("getImage", "exists in storage");
            }

            // This branch is reached only when there is no external copy. A missing asset throws
            // IOException, which is caught below, and the method returns null.
            if (!file.exists()) {
                Log.i("getImage", "look in bundle");

                InputStream in = assetManager.open(folder + imageName);
                saveDrawable = BitmapFactory.decodeStream(in);
                in.close();
            }

            // decodeFile also returns null for a file it cannot decode, so null here can mean an
            // unreadable file as well as a missing one.
            if (saveDrawable == null) {
                Log.i("getImage", "does not exist");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saveDrawable;
    }
}
