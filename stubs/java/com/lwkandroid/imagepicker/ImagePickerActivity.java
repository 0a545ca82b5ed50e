package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lwkandroid.imagepicker.data.ImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for lwkandroid's ImagePicker (com.lwkandroid.imagepicker): not served here. The real
 * library brings its own picker screen; this one has no view and hands the choice to the
 * system instead. Declared in the app manifest as
 * {@code <activity android:name="com.lwkandroid.imagepicker.ImagePickerActivity"
 * android:exported="false" android:theme="@android:style/Theme.Translucent.NoTitleBar" />}.
 * <p>
 * It starts ACTION_PICK for an image (offering the camera too when asked), copies the chosen
 * image into the cache dir and finishes with RESULT_OK and an "ImageBeans" list holding one
 * ImageBean with the copy's path, or with RESULT_CANCELED when nothing was picked.
 */
public class ImagePickerActivity extends Activity {
    static final String EXTRA_NEED_CAMERA = "needCamera";
    private static final String STATE_CAMERA_URI = "cameraUri";
    private static final int REQUEST_PICK = 1;

    /** Where the camera writes a photo, if it was offered. */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The system picker is already open and answers the recreated activity.
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent request = new Intent(Intent.ACTION_PICK);
        request.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (getIntent().getBooleanExtra(EXTRA_NEED_CAMERA, false)) {
            cameraUri = createCameraUri();
            if (cameraUri != null) {
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent pick = request;
                request = Intent.createChooser(pick, null);
                request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        try {
            startActivityForResult(request, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            discardCameraUri();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri picked = data != null ? data.getData() : null;
        final Uri source;
        if (resultCode != RESULT_OK) {
            source = null;
        } else if (picked != null) {
            source = picked;
        } else {
            // The camera answers without data when it wrote to EXTRA_OUTPUT.
            source = cameraUri;
        }
        if (source == null || !source.equals(cameraUri)) {
            discardCameraUri();
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = copyToCache(source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            setResult(RESULT_CANCELED);
                        } else {
                            ArrayList<ImageBean> beans = new ArrayList<>();
                            beans.add(new ImageBean(path));
                            Intent result = new Intent();
                            result.putParcelableArrayListExtra("ImageBeans", beans);
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** A new entry in the shared pictures for the camera to write to, or null if none can be made. */
    private Uri createCameraUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Removes the camera's entry when no photo was taken into it. */
    private void discardCameraUri() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException e) {
                // The entry stays; it holds no image.
            }
            cameraUri = null;
        }
    }

    /** Copies the image at the uri (content or file) into the cache dir; null when it cannot be read. */
    private String copyToCache(Uri uri) {
        String type = getContentResolver().getType(uri);
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension == null || extension.isEmpty()) {
            extension = "jpg";
        }
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
