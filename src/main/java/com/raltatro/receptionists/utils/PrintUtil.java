/*
 * Sends either a bitmap or an existing PDF file to the Android print framework using the context
 * given at construction. Bitmaps go through the androidx PrintHelper, while PDFs go through
 * PrintManager with an inline PrintDocumentAdapter whose onLayout describes a single document and
 * whose onWrite copies the file's bytes unchanged into the descriptor the framework supplies.
 */
package com.raltatro.receptionists.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.print.PrintHelper;

import com.raltatro.receptionists.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintUtil {
    private Context context;

    public PrintUtil(Context context) {
        this.context = context;
    }

    /**
     * SCALE_MODE_FIT shrinks or enlarges the whole bitmap to fit inside the page while keeping its
     * aspect ratio, instead of filling the page and cropping; title names the print job.
     */
    public void printBitmap(Bitmap bitmap, String title) {
        PrintHelper printHelper = new PrintHelper(context);
        // Sets the scaling mode to fit the paper
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap(title, bitmap);
    }

    /**
     * Below KitKat nothing happens and nothing is reported to the caller. pdfFile is read only
     * later, when the framework calls onWrite, so it must still exist until the print job has been
     * written.
     */
    public void PrintPDF(final File pdfFile) {
        //Check if this platform is supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Create a print manager instance from system environment
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            //Create a print adapter instance
            PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
                // The requested page ranges are not consulted: the whole file is copied and
                // reported as ALL_PAGES.
                @Override
                public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
                                    final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        input = new FileInputStream(pdfFile);
                        output = new FileOutputStream(destination.getFileDescriptor());
                        byte[] buf = new byte[1024];
                        int bytesRead;
                        // read returns -1 at end of file; with the 1024-byte buffer a 3,000-byte
                        // file is copied in reads of 1024, 1024 and 952 bytes.
                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }
                        // Reached only after the whole file was copied. On an exception the job is
                        // reported failed instead.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (FileNotFoundException ee) {
                        ee.printStackTrace();
                        callback.onWriteFailed(ee.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onWriteFailed(e.getMessage());
                    } finally {
                        try {
                            input.close();
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
                                     final CancellationSignal cancellationSignal, final LayoutResultCallback callback,
                                     final Bundle metadata) {
                    // A cancelled layout is reported only through onLayoutCancelled, without
                    // building document info.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    // No page count is set, so the framework treats it as unknown; passing true
                    // says the layout changed, which makes the framework ask for a write.
                    final PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("Name of file");
                    builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                    callback.onLayoutFinished(builder.build(), true);
                }
            };
            //Create a print job with name and adapter instance
            printManager.print(context.getString(R.string.app_name) + " Document", printAdapter, null);
        }
    }
}
