/*
 * Opens the app's single DaoMaster database and, on first run, seeds it from a bundled asset,
 * copying bundled media into external storage. getInstance copies the database file before
 * DevOpenHelper opens that path, so the open finds the prepared file. It then caches the writable
 * database and the DaoMaster wrapper in static fields for every later caller. The installed
 * version code is stored when the file is first copied and compared with the current one on later
 * starts; the result of that comparison is only logged.
 */
package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solralor.mobile.DaoMaster;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBHelper extends DaoMaster{

	static DevOpenHelper helper;
	private static DBHelper instance = null;
	Context context;
	/**
	 * Shared writable connection. Once set it is reused, so the UPDATE on FAVORITE runs at most
	 * once per process.
	 */
	private static SQLiteDatabase db = null;

	private DBHelper(SQLiteDatabase db) {
		super(db);
	}

	public static DBHelper getInstance(Context context) {
		if (instance == null) {
            // The path is built by hand, and its file name must match both the name given to
            // DevOpenHelper below and the asset copied in copyDBFileFromAssetToFolder.
            File file = new File("/data/data/" + context.getPackageName()+"/databases/conference-db-5");
            Log.d("database", context.getPackageName());

            SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            try {
                PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),0);

            if (!file.exists()) {
                // On first run the bundled file becomes the database, and the current version code
                // is saved for later starts to compare against.
                copyDBFileFromAssetToFolder(context);
                editor.putInt("version", pInfo.versionCode);
                editor.commit();
                // Both asset folders are copied on first run. On later runs only "static" is
                // copied again, overwriting the existing files there.
                copyFilesFromAssetToFolder(context, "static");
                copyFilesFromAssetToFolder(context, "abs_pics");
            }
            else {
                //The database already exists
                copyFilesFromAssetToFolder(context, "static");
                int version = settings.getInt("version", 0);

                // For example, stored 3 and installed 4 gives true. A missing key reads as 0, so
                // any positive installed code counts as newer.
                boolean shouldUpdateDb = version < pInfo.versionCode;
                if (!shouldUpdateDb) {
                    Log.i("database path", String.format("db exists with version %d", version));
                } else {
                    Log.i("database path", String.format("db exists with version %d but new version %d detected", version, pInfo.versionCode));
                }
            }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            helper = new DaoMaster.DevOpenHelper(context, "conference-db-5", null);
            if (db == null) {
                db = helper.getWritableDatabase();
                // Favorites stored by earlier versions without a reference id carry the entity id as their row id.
                db.execSQL("UPDATE FAVORITE SET REFERENCE_ID = _id WHERE REFERENCE_ID IS NULL");
            }

			// The wrapper is built on the shared connection, so every session created from it uses
			// the same database.
			instance = new DBHelper(db);
		}

		Log.i("database path", db.getPath().toString());
		return instance;
	}

	/**
	 * Copies each asset entry whose name contains a dot into the external medias folder, creating
	 * the folder if needed. Append is false, so existing files are truncated and rewritten.
	 */
	private static void copyFilesFromAssetToFolder(Context context, String folder)
    {
        File dir = FileGrabberTask.getExternalAppDirectory(context);
        File mediasFolder = new File(dir , "/medias");

        if (!mediasFolder.exists()) {
            mediasFolder.mkdirs();
        }

        try
        {
            final AssetManager assetManager = context.getAssets();
            // list() returns names relative to the folder, which is why the folder is prefixed
            // again when opening each file.
            String[] files = assetManager.list(folder);

            for(String filename : files) {
                if (filename.contains(".")) {
                    InputStream in = assetManager.open(folder + File.separator + filename);
                    // available() is trusted to give the whole asset's length.
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    new DataInputStream(in).readFully(buffer);
                    in.close();

                    FileOutputStream fout = new FileOutputStream(mediasFolder + "/" + filename, false);
                    fout.write(buffer);
                    fout.flush();
                    fout.close();
                }
            }
        }
        catch (IOException e)
        {
            // An IOException ends the loop, so entries after the failing one are not copied.
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a name exists in the external medias folder that the copy methods write to.
     */
    public static boolean fileExist(String fname, Context context){
        File dir = FileGrabberTask.getExternalAppDirectory(context);
        File file = new File(dir, "/medias/" + fname);
        return file.exists();
    }

	/**
	 * Writes the bundled asset under the same name getInstance checks for. An IOException is only
	 * printed, and getInstance still goes on to open the database path.
	 */
	private static void copyDBFileFromAssetToFolder(Context context) {
        File desfolder = new File("/data/data/" + context.getPackageName() + "/databases/");
        if (!desfolder.exists()) {
            desfolder.mkdirs();

        }

        try
        {
            final AssetManager assetManager = context.getAssets();
            String filename = "conference-db-5";

                InputStream in = assetManager.open(filename);
                int size = in.available();
                byte[] buffer = new byte[size];
                new DataInputStream(in).readFully(buffer);
                in.close();

                FileOutputStream fout = new FileOutputStream(desfolder + "/" + filename);
                fout.write(buffer);
                fout.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
	}
}
