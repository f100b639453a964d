/*
 * Turns a photo file into a smaller, upright bitmap. compressImageByWidth samples the file down by
 * display width, rotates it by its EXIF orientation, caps the shorter side at 640, round-trips the
 * result through JPEG and can center-crop a square. The cropping helpers recycle their input once
 * they produce a new bitmap, so callers must drop the old reference and use only the returned one.
 */
package com.vallevel.webapp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapTool {
    /*
     * 功能说明        将Bitmap转换成byte[]
     *
     * 输入参数        Bitmap bitmap
     *
     * 输出参数        byte[]
     */
    static byte[] Bitmap2Bytes(Bitmap bitmap) {
        // Lossy JPEG at quality 90, so each round trip through this method loses some detail.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    public static Bitmap CuttheToppart(Bitmap bitmap, float rate) {
        Bitmap ret = null;
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // Example: with w 1000 and rate 1.5, a height of 2000 exceeds 1500, so the top 1000x1500
        // region is kept; otherwise the input is returned untouched, and null is returned if
        // createBitmap throws.
        boolean isToBeVertical = h > w * rate;
        if (isToBeVertical) {
            int toH = (int)(rate * w);
            try {
                ret = Bitmap.createBitmap(bitmap, 0, 0, w, toH);
                if (ret != bitmap)
                    bitmap.recycle();
            } catch (Exception e) {
                ret = null;
            }
        } else
            return bitmap;
        return ret;
    }

    public static Bitmap compressImageByWidth(String pathName) {
        return compressImageByWidth(pathName, true);
    }

    private static Bitmap extraCenterScaleBitmap(Bitmap thb, int toW, int toH) {
        Bitmap ret = thb;
        int w = thb.getWidth(); // 得到图片的宽，高
        int h = thb.getHeight();
        if (w < toW || h < toH) //如小于,则不能裁切
            return ret;
        // Example: cropping 1080x1440 to 1080x1080 gives dw 0 and dh 180, which keeps the middle
        // square; if both offsets are 0, the input already has the target size and is returned as
        // is.
        int dw = (w - toW) / 2;
        int dh = (h - toH) / 2;
        if (dw > 0 || dh > 0) {
            try {
                ret = Bitmap.createBitmap(thb, dw, dh, toW, toH);
                if (ret != thb)
                    thb.recycle();
            } catch (Exception e) {
                ret = null;
            }
        }

        return ret;
    }


    /**
     * Rotates by the EXIF orientation about the bitmap's center and, when the shorter side in opts
     * exceeds 640, scales by 640 divided by that side; for example, 1000x750 scales by about
     * 0.853. opts must hold the decoded size because it sets the source rectangle.
     */
    private static Bitmap getRotationBitmap(String pathName, Bitmap thb, BitmapFactory.Options opts) {
        if (thb == null)
            thb = BitmapFactory.decodeFile(pathName, new BitmapFactory.Options());

        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(pathName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String to = null;
        if (exifInterface != null)
            to = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation or unreadable EXIF falls back to normal; like flipped or
        // transposed orientations, it leaves degree at 0.
        int orientation = to != null ? Integer.parseInt(to) : ExifInterface.ORIENTATION_NORMAL;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        //转换为矩阵，并旋转显示
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, (float) thb.getWidth() / 2, (float) thb.getHeight() / 2);//旋转
        int sw = Math.min(opts.outWidth, opts.outHeight);
        if (sw > 640) {
            float scale = (float) 640 / sw;
            matrix.postScale(scale, scale); //缩放
        }
       return Bitmap.createBitmap(thb, 0, 0,opts.outWidth, opts.outHeight, matrix, true);
    }

    public static Bitmap compressImageByWidth(String pathName, boolean bCut) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(pathName, opt);
        int maxVal = Math.max(opt.outWidth, opt.outHeight);
        // Example: a 4000x3000 file on a 1080-wide display gives 4000/1080 = 3; an image smaller
        // than the display gives 0, which the decoder treats as no sampling.
        opt.inSampleSize = maxVal / DimenUtils.getDisplayWidth();
        opt.inJustDecodeBounds = false;                     // 不要设置为true,不然Bitmap就为null
        Bitmap thb = BitmapFactory.decodeFile(pathName, opt);
        thb = getRotationBitmap(pathName, thb, opt);
        byte[] arraybyte = Bitmap2Bytes(thb);
        // Recycled here because only the JPEG bytes are carried forward.
        thb.recycle();

        opt.inSampleSize = 1;                               // 已按比例缩小过,不再二次缩小
        // Decoding with opt also refreshes outWidth and outHeight to the rotated, scaled size that
        // the crop below relies on.
        thb = BitmapFactory.decodeByteArray(arraybyte, 0, arraybyte.length, opt);

        if (bCut) {
            // The square side is the shorter edge capped at the display width; for example,
            // 640x853 on a 1080-wide display becomes a 640x640 square taken from the vertical
            // middle.
            int sh = Math.min(opt.outWidth, opt.outHeight);
            sh = Math.min(sh, DimenUtils.getDisplayWidth());
            thb = extraCenterScaleBitmap(thb, sh, sh);
        }
        return thb;
    }
}
