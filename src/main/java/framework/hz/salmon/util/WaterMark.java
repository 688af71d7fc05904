/*
 * Stamps a line of text on a copy of an image file and returns the copy's path. addWaterMark
 * copies the source into a timestamped file under SampleApp/photo on external storage. It decodes
 * the copy at a reduced size, turns it upright from its EXIF orientation, draws the text in red at
 * the top left, and overwrites the copy with a PNG. A null decode, an IOException or an
 * OutOfMemoryError returns the original path instead.
 */
package framework.hz.salmon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Function：图片添加水印
 */

public class WaterMark {
    /**
     * @description:添加水印
     */
    public static String addWaterMark(String url,String word) {
        // The name is the current time in milliseconds plus the source's extension, e.g.
        // SampleApp/photo/<millis>.jpg for a .jpg source.
        String desUrl = createTempImgFilePath(url);
        try {
            // A missing source makes fileCopy return false without creating a copy, so the decode
            // below gets null and the original path is returned.
            fileCopy(url, desUrl);
            //实例化bitmapFactory
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(desUrl, opt);
            int srcWidth = opt.outWidth;
            int srcHeigh = opt.outHeight;
            int max = (srcWidth > srcHeigh ? srcWidth : srcHeigh);
            // This divides the long side by 1000 using integer division. A 4032x3024 image gives
            // 4, while anything under 1000 pixels gives 0, which the decoder treats as 1 (no
            // scaling).
            opt.inSampleSize = max / 1000;//按长边对源图进行缩放
            opt.inJustDecodeBounds = false;
            try {
                //加载源图实例
                Bitmap srcbitmap = BitmapFactory.decodeFile(desUrl, opt);
                if (srcbitmap == null) {
                    return url;
                }
                //创建背景图bitmap
                Bitmap mergedbBitmap = srcbitmap.copy(Bitmap.Config.ARGB_8888, true);
                //读取图片旋转的角度
                int degree = readPictureDegree(desUrl);
                //获取图片真实的原始图片
                mergedbBitmap = rotaingImageView(degree, mergedbBitmap);

                //构建画布
                Canvas canvas = new Canvas(mergedbBitmap);
                //创建画笔
                Paint mPaint = new Paint();
                // The text is 30 pixels in red, drawn with its baseline at (20, 40).
                mPaint.setTextSize(30);
                mPaint.setColor(Color.RED);
                mPaint.setTextAlign(Paint.Align.LEFT);
                mPaint.setAntiAlias(true);//去除锯齿
                mPaint.setFilterBitmap(true);//对位图进行滤波处理
                //绘制水印文字
                       canvas.drawText(word,20,40,mPaint);
                //保存好前面的操作
                canvas.save();
                canvas.restore();
                //store最后保存到本地图片
                storeBitmap(new File(desUrl), mergedbBitmap);
                // The path switches to the copy only after the copy has been written; any earlier
                // failure keeps the original path.
                url = desUrl;
            } catch (OutOfMemoryError e) {
                // Running out of memory while decoding or copying is logged, and the original path
                // is kept.
                Log.d("OutOfMemoryError",e.toString());
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return  url;
    }

    /**
     * @description 创建图片存放路径
     */
    private static String createTempImgFilePath(String url) {
        // The SampleApp folder is made first because mkdir creates only one level.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SampleApp/";
        File file = new File(root);
        if (!file.exists()) {
            file.mkdir();
        }

        String keypath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SampleApp/photo/";

        File keypathfile = new File(keypath);
        if (!keypathfile.exists()) {
            keypathfile.mkdir();

        }
        if (!keypathfile.exists()) {
            keypathfile.mkdir();

        }
        return keypath + System.currentTimeMillis() + "." + getFileTypeByUrl(url);
    }

    /**
     * @param oldPath 旧路径
     * @param newPath 新路径
     * @description复制图片
     */
    public static boolean fileCopy(String oldPath, String newPath) throws IOException {
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;
        File oldfile = new File(oldPath);
        // Returns false and leaves the destination alone when the source is missing. Read and
        // write errors propagate as IOException.
        if (!oldfile.exists()) {  //文件不存在时
            return false;
        } else {
            in = new FileInputStream(new File(oldPath, ""));
            try {
                byte[] buffer = new byte[1024];
                out = new FileOutputStream(new File(newPath));
                while ((byteread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, byteread);
                }
            } finally {
                // The nested finally closes the output even if closing the input throws.
                try {
                    in.close();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }
        return true;
    }
    /**
     * @description保存bitmap到本地
     */
    public static File storeBitmap(File file, Bitmap bitmap) {
        // Parent folders are created when the target is absent or is a folder.
        if (!file.exists() || file.isDirectory()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream fOut = null;
        try {
            file.deleteOnExit();
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            file.deleteOnExit();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.deleteOnExit();
                }
            }
        }
        // The file is returned whether or not writing succeeded, and errors are not reported to
        // the caller.
        return file;
    }
    /**
     * @description获取文件类型
     */
    public static String getFileTypeByUrl(String url) {
        // Returns the text after the last dot, e.g. /a/b.jpg gives jpg; with no dot it gives file.
        String res = "file";
        if (url.contains(".")) {
            res = url.substring(url.lastIndexOf(".") + 1);
        }
        return res;
    }
    /**
     * @description 读取图片旋转角度
     */

    public static int readPictureDegree(String path) {
        // addWaterMark calls this on the fresh copy before storeBitmap replaces it, so the
        // source's EXIF tag is still present.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("TAG", "原图被旋转角度： ========== " + orientation);
            // Only the three rotation tags map to angles. Normal, flipped or unknown orientations,
            // and unreadable files, all give 0.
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
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 处理图片 根据角度旋转
     *
     * @param angle 旋转角度
     * @param bitmap 原图
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Log.e("TAG", "angle===" + angle);
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();

        // A 100x50 image turned 90 degrees comes out 50x100, because createBitmap sizes the result
        // to the rotated bounds.
        matrix.postRotate(angle);

        // On OutOfMemoryError the input bitmap is returned unrotated.
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }

        if (returnBm == null) {
            returnBm = bitmap;
        }

        // When a new bitmap was made, the input is recycled, so callers must use only the returned
        // bitmap.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }
}
