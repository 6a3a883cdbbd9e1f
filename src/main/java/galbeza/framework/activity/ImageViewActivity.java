/*
 * Opens a single remote image: startActivity puts the URL in the "url" extra, and onCreate hands
 * it to setImageUrl for iv_image under the image title; it takes any Context rather than an
 * Activity.
 */
package galbeza.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import galbeza.framework.R;

/**
 * Shows one image file by its URL.
 */
public class ImageViewActivity extends BaseActivity {

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        initToolBar(R.string.title_image);
        setImageUrl(getIntent().getStringExtra("url"), R.id.iv_image);
    }
}
