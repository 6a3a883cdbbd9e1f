/*
 * Downloads one URL to a PDF file in external storage's Healthcare/prescriptions folder on a
 * background thread, showing a progress dialog that cannot be dismissed. downLoadFile gives a
 * fresh task its context and listener and starts it. onPreExecute shows the dialog, doInBackground
 * streams the body to disk and publishes percentages that onProgressUpdate writes into the dialog,
 * and onPostExecute hides the dialog and reports the result to the listener. A null path is the
 * only failure signal, whatever the cause.
 */
package com.raltatro.receptionists.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import galbeza.framework.utility.Util;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private OnDownLoadListener onDownLoadListener;
    private ProgressDialog dialog;

    /**
     * A new task is made for each call because an AsyncTask instance can be executed only once;
     * context and listener are set before execute because onPreExecute and onPostExecute use them.
     */
    public static void downLoadFile(Context context, String url, OnDownLoadListener onDownLoadListener) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.onDownLoadListener = onDownLoadListener;
        downloadTask.context = context;
        downloadTask.execute(url);
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK; anything else counts as a failed download
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Returning null makes onPostExecute call onFailed; the finally block still
                // disconnects the connection.
                return null;
            }

            // this will be useful to show download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            File file = null;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Healthcare/prescriptions";

            File fullDir = new File(path);
            boolean isDirExists = fullDir.exists();
            if (!isDirExists) {
                fullDir.mkdirs();
            }

            // FileOutputStream truncates any file already at this name, so an earlier download
            // with the same name is replaced.
            file = new File(fullDir, Util.stringToBigInteger(sUrl[0]) + ".pdf");
            // From here path holds the file's absolute path, which is the success result handed to
            // onPostExecute.
            path = file.getAbsolutePath();
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    // The finally block still closes the output file and disconnects, leaving a
                    // partly written file on disk.
                    return null;
                }
                // total is a long so total * 100 cannot overflow int on large files; for example
                // 50,000 of 200,000 bytes gives 25.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        hideProgressBar();
        // TextUtils.isEmpty treats null as empty, so every null return from doInBackground lands
        // here; onDownLoadListener must be non-null on both branches.
        if (TextUtils.isEmpty(path)) {
            onDownLoadListener.onFailed();
        } else {
            File file = new File(path);
            onDownLoadListener.onUploaded(file);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread after each publishProgress; dialog already exists because
        // onPreExecute created it.
        dialog.setMessage("Downloading... " + values[0] + "%");
    }

    public void hideProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showProgressDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs;
        // setCancelable(false) stops the back key from dismissing it during the download.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Downloading... 0%");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    public interface OnDownLoadListener {
        void onUploaded(File downloadedFile);

        void onFailed();
    }
}
