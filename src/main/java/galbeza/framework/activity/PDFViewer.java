/*
 * Downloads a PDF with OkHttp on a worker thread and writes it to viewer.pdf in the cache folder.
 * Back on the main thread, it renders each page with PdfRenderer into a bitmap as wide as the
 * screen and stacks the bitmaps in lay_pages. The progress dialog opened before the download is
 * hidden by showPages or by onFailed.
 */
package galbeza.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import galbeza.framework.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a PDF file by its URL: downloads it to the cache and draws every page at screen width.
 */
public class PDFViewer extends BaseActivity {

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PDFViewer.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        initToolBar(R.string.title_pdf);
        String url = getIntent().getStringExtra("url");
        // A fixed name, so each opening overwrites the file from the last one.
        File file = new File(getCacheDir(), "viewer.pdf");
        showProgressDialog();
        // The download runs off the main thread, where Android forbids network calls.
        new Thread(() -> {
            // Response and file stream both close on exit; a malformed URL makes Request.Builder
            // throw IllegalArgumentException, which is caught with the I/O errors.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                 FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
                runOnUiThread(() -> showPages(file));
            } catch (IOException | IllegalArgumentException e) {
                runOnUiThread(this::onFailed);
            }
        }).start();
    }

    private void showPages(File file) {
        hideProgressBar();
        LinearLayout layPages = findViewById(R.id.lay_pages);
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next opens, since PdfRenderer allows one open
                // page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Height keeps the page's aspect ratio with integer division: a 612x792 page
                    // at width 1080 gives 1080*792/612 = 1397 pixels.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // Rendering draws only the page content, so the bitmap is filled white first
                    // rather than left transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView ivPage = new ImageView(this);
                    ivPage.setAdjustViewBounds(true);
                    ivPage.setImageBitmap(bitmap);
                    layPages.addView(ivPage);
                }
            }
        } catch (IOException | SecurityException e) {
            // PdfRenderer throws SecurityException for a password-protected file.
            onFailed();
        }
    }

    private void onFailed() {
        hideProgressBar();
        showToast(R.string.server_error);
    }
}
