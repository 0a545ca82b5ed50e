/*
 * A lazily created singleton that builds Glide requests for a URL with optional placeholder and
 * error drawables, then loads them plain, center-cropped with rounded corners, or cropped to a
 * circle. Every load goes through request(), which drops the work when the context is a destroyed
 * Activity, so the caller gets no image and no exception. Both transformations take a cleared
 * ARGB_8888 bitmap from Glide's pool through target() and paint the source through shaderPaint().
 * Each returns its own getId() so Glide caches their results apart.
 */
package com.belrero.lib.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading on Glide. A placeholder or error resource of 0 means none.
 */
public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;

    private ImageLoaderHelper() {
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0, 0);
    }

    public void loadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        DrawableRequestBuilder<String> request = request(context, url, placeholderRes, errorRes);
        // Null means the Activity is destroyed; the ImageView keeps whatever it showed.
        if (request != null) {
            request.into(imageView);
        }
    }

    /** Center-cropped image with rounded corners of radiusPx pixels. */
    public void loadRoundImage(Context context, String url, ImageView imageView, int radiusPx) {
        DrawableRequestBuilder<String> request = request(context, url, 0, 0);
        if (request != null) {
            // CenterCrop runs first, so the corners are rounded on the bitmap already cropped to
            // the view's size.
            request.transform(new CenterCrop(context), new RoundTransform(context, radiusPx)).into(imageView);
        }
    }

    public void loadCircleImage(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView, 0, 0);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView, int placeholderRes) {
        loadCircleImage(context, url, imageView, placeholderRes, 0);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        DrawableRequestBuilder<String> request = request(context, url, placeholderRes, errorRes);
        if (request != null) {
            request.transform(new CircleTransform(context)).into(imageView);
        }
    }

    /** Clears the memory cache now and the disk cache on a background thread. */
    public void clearAllCache(Context context) {
        // The application context keeps the background thread from holding an Activity. Glide
        // expects clearMemory on the main thread and clearDiskCache off it, hence the split.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }

    private DrawableRequestBuilder<String> request(Context context, String url, int placeholderRes, int errorRes) {
        // Glide.with rejects a destroyed Activity, so the request is skipped instead.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // 0 means none, so a resource id of 0 is never passed to Glide.
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            request.error(errorRes);
        }
        return request;
    }

    private static Bitmap target(BitmapPool pool, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may hold old pixels, and clearing it to transparent leaves everything
        // outside the drawn shape see-through.
        result.eraseColor(0);
        return result;
    }

    private static Paint shaderPaint(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return paint;
    }

    private static class RoundTransform extends BitmapTransformation {
        private final int radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // outWidth and outHeight are ignored, so the result keeps the input's size.
            Bitmap result = target(pool, width, height);
            // The same radius serves both corner axes; a radius of 0 gives square corners.
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, shaderPaint(toTransform));
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so images rounded with 8 and with 12 are cached
            // separately.
            return "com.belrero.lib.imageloader.RoundTransform" + radius;
        }
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 300x200 source: size is 200, x is 50 and y is 0, which takes the centred
            // 200x200 square.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // createBitmap may hand back toTransform itself, as for a square input, which is why
            // the recycle below is guarded.
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = target(pool, size, size);
            // A circle of radius size/2 at the centre fills the square; its corners stay
            // transparent from target().
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, shaderPaint(squared));
            // Only the temporary crop is recycled; toTransform belongs to Glide.
            if (squared != toTransform) {
                squared.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            return "com.belrero.lib.imageloader.CircleTransform";
        }
    }
}
