package com.lorvidex.micoach.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales downloaded images down to the size the device shows them at.
 */
public final class ImageResizeUtil {

    private static final int JPEG_QUALITY = 90;

    private ImageResizeUtil() {
    }

    /**
     * Writes a copy of source into target, scaled to fit into the given size with its aspect ratio
     * kept. Images that already fit are copied unscaled. PNG files stay PNG, others are written as
     * JPEG.
     * 
     * @param source
     *            the image file
     * @param target
     *            the file to write
     * @param parameter
     *            the size to fit into
     * @throws IOException
     *             if the source is no image or the target cannot be written
     */
    public static void resizeTo(File source, File target, ResizeParameter parameter) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + source);
        }

        // Decode with the largest power of two sample size that keeps the image above the target.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= parameter.getWidth()
                && bounds.outHeight / (options.inSampleSize * 2) >= parameter.getHeight()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Can not decode image: " + source);
        }

        float scale = Math.min((float) parameter.getWidth() / bitmap.getWidth(),
                (float) parameter.getHeight() / bitmap.getHeight());
        Bitmap result = bitmap;
        if (scale < 1f) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        boolean png = "image/png".equals(bounds.outMimeType) || source.getName().toLowerCase().endsWith(".png");
        OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
        try {
            result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } finally {
            os.close();
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
    }

    /**
     * The size, in pixels, an image is scaled to fit into.
     */
    public static class ResizeParameter implements Parcelable {

        public static final Parcelable.Creator<ResizeParameter> CREATOR = new Parcelable.Creator<ResizeParameter>() {
            @Override
            public ResizeParameter createFromParcel(Parcel source) {
                return new ResizeParameter(source.readInt(), source.readInt());
            }

            @Override
            public ResizeParameter[] newArray(int size) {
                return new ResizeParameter[size];
            }
        };

        private final int width;

        private final int height;

        public ResizeParameter(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }
}
