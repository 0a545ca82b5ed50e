package com.belrero.gansugst.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class FileImageUtil {

    /**
     * Writes a JPEG copy of the image at srcPath to outPath, scaled down to at most 1280 pixels on
     * its longer side, with the given quality (0-100). Returns outPath, or srcPath when the image
     * cannot be read or written.
     */
    public static String compressImage(String srcPath, String outPath, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longer / sample > 1280) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return srcPath;
            }
            File out = new File(outPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(out);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            bitmap.recycle();
            return written ? outPath : srcPath;
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
    }
}
