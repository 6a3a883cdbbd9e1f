/*
 * Runs uploads on the AsyncTask thread pool and hands the result back on the main thread through a
 * private callback, which each static entry point adapts to its public listener. uploadImage first
 * writes the bitmap to a cache file. uploadMultipleImage picks the FileData entries that still
 * hold local paths and writes the returned URLs back into them by position. doInBackground sends
 * the files in list order and stops at the first failure, so the callback gets either one URL per
 * file or null.
 */
package galbeza.framework.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galbeza.framework.asyncmanager.FileParamObject;
import galbeza.framework.asyncmanager.ServiceFactory;
import galbeza.framework.models.UploadFileResponse;
import galbeza.framework.models.fileupload.FileData;

/**
 * Uploads local files one after another as multipart posts (request code 139) and reports the
 * URLs the server returns, or a failure when any one upload fails.
 */
public class FileUploadTask extends AsyncTask<Void, Void, List<String>> {

    private static final String UPLOAD_URL = "https://api.clinic.example/app/files/upload";
    private static final int UPLOAD_REQUEST_CODE = 139;

    public interface OnFileUploadListener {
        void onSuccess(String url);

        void onFailed();
    }

    public interface OnMultiFileUploadListener {
        void onSuccess();

        void onFailed();
    }

    private interface OnUploaded {
        /**
         * The URLs in the order of the files, or null when an upload failed.
         */
        void onUploaded(List<String> urls);
    }

    private final Context context;
    private final List<File> files;
    private final OnUploaded onUploaded;

    private FileUploadTask(Context context, List<File> files, OnUploaded onUploaded) {
        // The application context is kept so that a running upload does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.files = files;
        this.onUploaded = onUploaded;
    }

    /**
     * Sends the bitmap as a JPEG file.
     */
    public static void uploadImage(Bitmap bitmap, OnFileUploadListener listener, Context context) {
        // The current time in the name keeps files from separate calls apart in the cache
        // directory.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is written as a JPEG at quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.onFailed();
            return;
        }
        new FileUploadTask(context, Collections.singletonList(file), urls -> {
            if (urls == null) {
                listener.onFailed();
            } else {
                // Only one file was sent, so its URL is at index 0.
                listener.onSuccess(urls.get(0));
            }
        }).executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads each file whose fileUrl is a local path and replaces that path with the returned
     * URL; files already on the server (http URLs) are kept as they are.
     */
    public static void uploadMultipleImage(List<FileData> fileDataList, OnMultiFileUploadListener listener,
                                           Context context) {
        List<FileData> local = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (FileData fileData : fileDataList) {
            String url = fileData.getFileUrl();
            // Null URLs and those starting with http are skipped; when none are left the task runs
            // on an empty list, gets an empty list back and reports success.
            if (url != null && !url.startsWith("http")) {
                local.add(fileData);
                files.add(new File(url));
            }
        }
        new FileUploadTask(context, files, urls -> {
            if (urls == null) {
                listener.onFailed();
                return;
            }
            // local and urls line up by index because both follow the order of fileDataList and
            // the task returns either a full list or null; the second local entry gets
            // urls.get(1).
            for (int i = 0; i < local.size(); i++) {
                local.get(i).setFileUrl(urls.get(i));
            }
            listener.onSuccess();
        }).executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        List<String> urls = new ArrayList<>();
        for (File file : files) {
            FileParamObject param = new FileParamObject();
            param.setUrl(UPLOAD_URL);
            param.setFileKeyName("file");
            param.setFileName(file.getName());
            param.setFile(file);
            param.setClassType(UploadFileResponse.class);
            try {
                // The request runs on this worker thread, one file at a time.
                Object result = ServiceFactory.getInstance(context, UPLOAD_REQUEST_CODE).getData(param);
                // Any other result type, a set error flag or a missing URL fails the whole batch,
                // and URLs already collected are dropped.
                if (!(result instanceof UploadFileResponse) || ((UploadFileResponse) result).getError()
                        || ((UploadFileResponse) result).getData() == null) {
                    return null;
                }
                urls.add(((UploadFileResponse) result).getData());
            } catch (Exception e) {
                // An exception is logged and then ends in the same null result as a rejected
                // reply.
                Logger.error("FileUploadTask", "Upload failed: " + e.getMessage());
                return null;
            }
        }
        return urls;
    }

    @Override
    protected void onPostExecute(List<String> urls) {
        onUploaded.onUploaded(urls);
    }
}
