package galbeza.framework.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import galbeza.framework.utility.Logger;

/**
 * Viewless fragment that lets the user pick an image from the device and hands it back as a
 * Bitmap. The host adds it without a view and calls getImage.
 */
public class MediaFragment extends Fragment {

    private static final int PICK_IMAGE = 1501;
    private ImageListener imageListener;

    public interface ImageListener {
        void onGetBitMap(Bitmap bitMap);
    }

    public void getImage(ImageListener imageListener) {
        this.imageListener = imageListener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A cancelled pick, or one that does not decode as an image, reaches no listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || imageListener == null) {
            return;
        }
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                imageListener.onGetBitMap(bitmap);
            }
        } catch (IOException e) {
            Logger.error("MediaFragment", "Image not readable: " + e.getMessage());
        }
    }
}
