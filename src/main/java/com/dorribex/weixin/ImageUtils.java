package com.dorribex.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * The image work of the shares: thumbnails from files, bitmaps and drawables as bytes, and JPEG
 * compression down to a size limit (WeChat takes thumbnails of at most 32 KB).
 */
final class ImageUtils {
    /**
     * 32 * 1024 = 32768 bytes.
     */
    static final int THUMB_LIMIT = 32 * 1024;

    private ImageUtils() {
    }

    /**
     * The picture of the file sampled down to about width x height (exactly that size when exact
     * is set), or null when there is no such picture.
     */
    static Bitmap decodeThumbnail(String path, int width, int height, boolean exact) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves the bounds at 0 or below, and nothing is decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // width and height must be above 0, or the division throws. For example, 1000x800 to
        // 100x100 gives min(10, 8) = 8 and a 125x100 bitmap. The smaller ratio keeps both sides at
        // least near the target. The decoder rounds the sample down to a power of two.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Without exact, the size is whatever the sampling produced.
        if (bitmap == null || !exact) {
            return bitmap;
        }
        // This stretches to exactly width x height, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap as PNG bytes; the bitmap is recycled afterwards when asked. */
    static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // After recycling, the caller must not use the bitmap again.
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // This is the drawable's own bitmap, not a copy, so drawableToBytes passes false and
            // does not recycle it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, and createBitmap rejects 0, so each side is at least
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static byte[] drawableToBytes(Drawable drawable) {
        return bitmapToBytes(drawableToBitmap(drawable), false);
    }

    /** The picture as JPEG; within the thumbnail limit when thumb is set. */
    static byte[] compressBytes(byte[] data, boolean thumb) {
        // With Integer.MAX_VALUE the loop stops after the first pass, giving a single JPEG at
        // quality 100.
        return compress(data, thumb ? THUMB_LIMIT : Integer.MAX_VALUE);
    }

    /**
     * The picture as JPEG, its quality stepped down until it takes at most maxBytes (or the
     * lowest step is reached); bytes that are no picture come back as they are.
     */
    static byte[] compress(byte[] data, int maxBytes) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            // Null or undecodable bytes come back unchanged and are not JPEG.
            return data;
        }
        byte[] out;
        int quality = 100;
        // Qualities 100, 90, … 10 give at most ten encodes. After quality 10 the loop stops, so
        // the result can still be larger than maxBytes. PNG input loses its transparency here.
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            out = stream.toByteArray();
            quality -= 10;
        } while (out.length > maxBytes && quality > 0);
        return out;
    }
}
