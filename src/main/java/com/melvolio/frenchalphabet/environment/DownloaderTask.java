package com.melvolio.frenchalphabet.environment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.melvolio.frenchalphabet.Constants;
import com.ui.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one pack zip and unpacks it. execute takes the zip file name and the base address it
 * is appended to, so the base must end with "/". The zip holds the pack's files at its top level,
 * with no folder entries, and they are unpacked into
 * Util.getRootDir() + Constants.DIRECTORY_LOGO_QUIZ + name + "/", the folder LearnAnimals checks
 * and the pager activities read.
 */
public class DownloaderTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    /**
     * Kept as given; nothing reads it, so the progress dialog is shown either way.
     */
    private boolean isBackgroundDownload;
    private String name;
    private Handler handler;
    private ProgressDialog progressDialog;

    public DownloaderTask(Context context, boolean isBackgroundDownload, String name, Handler handler) {
        this.context = context;
        this.isBackgroundDownload = isBackgroundDownload;
        this.name = name;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = Util.getProgressDialogBar(context);
        progressDialog.show();
    }

    /**
     * params[0] is the zip file name, params[1] the base address. Any exception while downloading
     * counts as a failure, and so does a zip from which nothing was unpacked or whose unpacking
     * failed.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        String zipName = params[0];
        String baseUrl = params[1];
        // Built now from Util.getRootDir(), as LearnAnimals and the pagers build it, rather than
        // read from Constants, which keeps the root of the moment its class was loaded.
        String folder = Util.getRootDir() + Constants.DIRECTORY_LOGO_QUIZ;
        File zipFile = new File(folder, zipName);
        try {
            new File(folder).mkdirs();

            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + zipName).openConnection();
            // Anything but 200 means there is no pack to save.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(zipFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.close();
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            Log.e("devlog download", "" + e);
            return false;
        }

        // UnzipUtil appends entry names to the location as they are, so it ends with a separator.
        int unzippedBytes = new UnzipUtil(zipFile.getAbsolutePath(),
                folder + name + "/").unzip();
        Util.deleteFile(zipFile.getAbsolutePath());
        return unzippedBytes > 0;
    }

    /**
     * Runs on the main thread. The handler hears only about a success; a failure shows the error
     * dialog instead.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        progressDialog.dismiss();
        if (success) {
            handler.sendEmptyMessage(0);
        } else {
            new WarningDialogFragment("Download failed",
                    "The " + name + " pack could not be downloaded. Please check your internet connection and try again.",
                    false).show(((Activity) context).getFragmentManager(), Constants.TAG_ERROR_DOWNLOAD);
        }
    }
}
