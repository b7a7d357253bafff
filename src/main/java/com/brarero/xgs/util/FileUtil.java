/*
 * Static file and bitmap helpers: writing a byte array to a new file, copying an asset out to a
 * path, saving a bitmap as a JPEG and rendering a view onto a white bitmap. The last two fit
 * together, because the white fill gives the JPEG, which has no alpha channel, a defined
 * background. Errors are printed or turned into a false return; none is thrown.
 */
package com.brarero.xgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static File byte2File(byte[] bytes, String path, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            // The name is joined to path by plain string concatenation, so path needs a trailing
            // separator for the file to land inside the directory made above.
            file = new File(path + fileName);
            System.out.println(">>>>>>" + file.getAbsolutePath());
            System.out.println(">>>>>>" + fileName);

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The File is returned even when writing failed after it was created, so callers cannot
        // tell success from this value alone.
        return file;
    }


    /**
     * Returns false on any failure, including a missing asset or a target that cannot be written,
     * and true only after the whole asset has been written and flushed.
     */
    public static boolean copyAsset2File(Context context, String src, String target) {
        // Both streams are closed on the way out, on an exception too.
        try (InputStream is = context.getAssets().open(src);
             FileOutputStream fos = new FileOutputStream(new File(target))) {
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                // Only byteCount bytes are written, so a short final read adds no stale bytes left
                // in the buffer.
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Quality 100 is the highest JPEG setting. A path that cannot be opened returns without
     * writing, and failures in flush or close are only printed.
     */
    public static void saveMyBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The view's current size is used; an unmeasured view reports 0, and Bitmap.createBitmap
        // rejects a zero width or height with an exception.
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        // The view is laid out at the origin with its own size, so it draws from the bitmap's
        // top-left corner.
        v.layout(0, 0, width, height);
        v.draw(c);
        return bitmap;
    }
}
