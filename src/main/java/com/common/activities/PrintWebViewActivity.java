/*
 * Shows an HTML page in a WebView, lets the user print it, and then returns RESULT_OK to the
 * screen that started it. A caller passes either separate CSS and body, which onCreate wraps into
 * one page, or a finished page with a PrescriptionData, which also shows an update button.
 * Pressing print sets isPrint, and onResume then closes the screen when the user comes back from
 * printing. The update path instead waits for BillDetailsActivity to return OK under request code
 * 1003.
 */
package com.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.print.PrintHelper;

import com.common.R;
import com.common.new_billing_setup.BillDetailsActivity;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.Util;

public class PrintWebViewActivity extends BaseActivity {
    private String css;
    private String body;
    private WebView webView;
    private boolean isPrint;
    PrescriptionData prescriptionData;

    /**
     * The fragment starts the screen with request code 1003, so the fragment's own
     * onActivityResult receives this screen's result.
     */
    public static void startActivity(Fragment fragment, String css, String body) {
        Intent intent = new Intent(fragment.getActivity(), PrintWebViewActivity.class);
        intent.putExtra("css", css);
        intent.putExtra("body", body);
        fragment.startActivityForResult(intent, 1003);
    }

    public static void startActivity(Activity activity, String css, String body) {
        Intent intent = new Intent(activity, PrintWebViewActivity.class);
        intent.putExtra("css", css);
        intent.putExtra("body", body);
        activity.startActivityForResult(intent, 1003);

    }

    /**
     * Sends a finished page under "htmlData", which onCreate shows unchanged. It also sends the
     * only extra that loadBundle reads, so only this overload can show the update button.
     */
    public static void startActivity(Activity activity, String html, PrescriptionData prescriptionData) {
        Intent intent = new Intent(activity, PrintWebViewActivity.class);
        intent.putExtra("htmlData", html);
        intent.putExtra("prescriptionData", prescriptionData);
        activity.startActivityForResult(intent, 1003);

    }

    @Override
    protected void loadBundle(Bundle bundle) {
        prescriptionData = (PrescriptionData) bundle.getSerializable("prescriptionData");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_web_view);
        initToolBar("Print Prescription");
        css = getIntent().getStringExtra("css");
        body = getIntent().getStringExtra("body");
        String htmlData = getIntent().getStringExtra("htmlData");

        webView = getWebView(R.id.web_view);
        String mime = "text/HTML";
        String encoding = "UTF-8";
        // Builds the page from the css and body extras; if an extra is missing, the text "null" is
        // concatenated in its place.
        String html = "<!DOCTYPE html><html lang='en'><head><style type='text/css'>" +
                css +
                "</style></head>" + body +

                "</html>";

        // If the composed page contains the device-width viewport tag, its first occurrence is
        // pinned to 720 px, so the page lays out at a fixed width on any screen.
        html = html.replaceFirst("<meta name='viewport' content='width=device-width'>", "<meta name='viewport' content='width=720'>");

        // A finished page from the htmlData overload takes priority; the css/body overloads leave
        // it null, so the composed page is used.
        if (htmlData == null)
            htmlData = html;

        webView.loadData(htmlData, mime, encoding);


        // Loads the same page again with the app's asset folder as the base URL, so relative
        // references in the markup resolve to bundled assets; this is the content left in the
        // WebView.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
        findViewById(R.id.btn_print).setOnClickListener(view -> {

            // The print framework and the WebView print adapter exist from API 19; older versions
            // print a bitmap snapshot of the WebView, scaled to fit the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                printManager.print(getString(R.string.app_name) + " Document", printAdapter, new PrintAttributes.Builder().build());
            } else {
                PrintHelper photoPrinter = new PrintHelper(this);
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = Util.loadBitmapFromView(webView);
                if (bitmap != null)
                    photoPrinter.printBitmap("PrintShop", bitmap);
            }
            // This is set even when the snapshot was null, so any press makes the next onResume
            // close the screen.
            isPrint = true;
        });

        // Depends on loadBundle having set prescriptionData before this point.
        if (prescriptionData != null)
            showVisibility(R.id.btn_update);
        else
            hideVisibility(R.id.btn_update);
        setOnClickListener(R.id.btn_update);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", prescriptionData);
            startNextActivityFroResult(bundle, BillDetailsActivity.class, 1003);
        }
    }

    /**
     * An OK from BillDetailsActivity is passed on to this screen's caller, which then reloads its
     * own list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPrint) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Uses the same print path as the API 19 branch of the print button and also marks the screen
     * to close on resume.
     */
    private void printWebView() {
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        printManager.print(getString(R.string.app_name) + " Document", printAdapter,
                new PrintAttributes.Builder().build());
        isPrint = true;
    }

}
