/*
 * Runs a static pick flow whose state is shared across calls. startPick stores the application
 * context, a copy of the current selection and the limit, then launches the system picker.
 * onActivityResult reads those same fields, so it only works after startPick ran in this process,
 * and only one pick can be in progress. Picked uris come from the result's ClipData or its single
 * data uri. toPath turns each into a local file path, and the paths are appended to the earlier
 * selection without repeats until the limit is reached. The merged list goes to the PickHandler
 * and becomes the new selection.
 */
package com.belrero.lib.widget.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belrero.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking images from the system gallery. startPick() opens the picker; the activity passes its
 * onActivityResult() here, which turns the picked images into file paths added to the selection.
 */
public class PhotoPickUtils {
    public static final int REQUEST_CODE_PICK = 0x2331;

    public interface PickHandler {
        void onPickSuccess(ArrayList<String> photos);

        void onPreviewBack(ArrayList<String> photos);

        void onPickFail(String error);

        void onPickCancle();
    }

    /**
     * Application context rather than the activity, so the static field keeps no activity alive;
     * toPath uses it for the content resolver and the cache dir.
     */
    private static Context appContext;
    private static ArrayList<String> selected = new ArrayList<String>();
    private static int maxCount = 1;

    /** Opens the gallery; up to max images in total, counting the already selected ones. */
    public static void startPick(Activity activity, ArrayList<String> selectedPhotos, int max) {
        appContext = activity.getApplicationContext();
        selected = selectedPhotos == null ? new ArrayList<String>() : new ArrayList<String>(selectedPhotos);
        maxCount = max;
        Intent intent;
        // Multi-select only when more than one image is allowed; the picker does not know how many
        // are already selected, so extra picks are cut off in onActivityResult.
        if (max > 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.lib_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    /** Handles the picker's result; other request codes are ignored. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler handler) {
        if (requestCode != REQUEST_CODE_PICK || handler == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onPickCancle();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (data != null) {
            // Multi-select results arrive in ClipData; a single pick arrives as the intent's data
            // uri.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty() || appContext == null) {
            handler.onPickFail(appContext == null ? "no context" : "no image");
            return;
        }
        ArrayList<String> result = new ArrayList<String>(selected);
        // Stops once the limit is reached; e.g. with 7 selected, a limit of 9 and four picked, the
        // first two are added and the rest are never copied.
        for (int i = 0; i < uris.size() && result.size() < maxCount; i++) {
            String path;
            try {
                path = toPath(appContext, uris.get(i), i);
            } catch (IOException e) {
                // One failed copy fails the whole pick and leaves selected unchanged; files
                // already copied stay in the cache dir.
                handler.onPickFail(appContext.getString(R.string.lib_pick_fail));
                return;
            }
            if (!result.contains(path)) {
                result.add(path);
            }
        }
        selected = result;
        handler.onPickSuccess(new ArrayList<String>(result));
    }

    /** A file uri's path; a content uri's data copied into the cache dir. */
    private static String toPath(Context context, Uri uri, int index) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (extension == null) {
            extension = "jpg";
        }
        // Time plus loop index keeps apart the names of images copied in the same millisecond.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + "." + extension);
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream os;
        try {
            os = new FileOutputStream(out);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            os.close();
            in.close();
        }
        return out.getAbsolutePath();
    }
}
