/*
 * Helpers for profile pictures: launching the camera or the gallery, mapping returned URIs to file
 * paths, and loading, scaling and reading image files. startCamera first inserts an empty
 * MediaStore row and keeps its URI in cameraUri, so the result handler can find the photo;
 * pickImage only launches the chooser. Callers match results by request code, 5001 for the camera
 * and 5002 for the gallery.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageHelper {
    /**
     * Absolute portrait folder under external storage; it ends with a separator so a file name can
     * be appended directly.
     */
    public static final String portraitDir = Environment.getExternalStorageDirectory() + File.separator + "Belretra" + File.separator + "SmartDevice" + File.separator + "Portrait" + File.separator;
    /**
     * Set by each startCamera call and shared statically, so a second call before the result
     * arrives replaces the earlier URI.
     */
    public static Uri cameraUri;

    /**
     *  缩放图片
     *
     * @param src   待缩放图片
     * @param targetWidth    目标宽度
     * @param targetHeight   目标高度
     * @return  缩放后的图片位图
     */
    public static Bitmap scaleBitmap(Bitmap src, double targetWidth, double targetHeight) {
        float width = src.getWidth();
        float height = src.getHeight();

        // 按目标宽高缩放图片
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio is not kept; a 200x100 bitmap
        // with a 100x100 target uses factors 0.5 and 1.0.
        matrix.postScale((float) targetWidth / width, (float) targetHeight / height); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix,
                true);
    }

    public static Bitmap loadBitmap(String imgpath) {
        return decodeFile(imgpath, null);
    }

    /** null when the file is missing or is no picture. */
    public static Bitmap loadScaledBitmap(String imgpath, int w, int h) {
        Bitmap bitmap = loadBitmap(imgpath);
        return bitmap == null ? null : scaleBitmap(bitmap, w, h);
    }

    /**
     * Returns null when the file is missing, decoding fails or memory runs out; opts may be null
     * for default decoding.
     */
    public static Bitmap decodeFile(String filePath, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        try {
            File file = new File(filePath);
            fs = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fs, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                // If the stream never opened, fs is null and the empty catch absorbs the resulting
                // exception.
                fs.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    private static Uri insertImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The timestamp keeps names distinct between captures, and the returned content URI is
        // where the camera app writes the photo.
        String filename = "hf_" + System.currentTimeMillis();
        values.put(MediaStore.Images.ImageColumns.TITLE, filename);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                filename + ".jpeg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                "image/jpeg");
        return context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static String getPathFromCursor(Activity activity, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor's lifecycle to the activity; the first row's DATA column is
        // returned, or "" when there is no cursor or no row.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
        }
        return "";
    }

    public static String uriToPath(Uri uri) {
        String fileString = Uri.decode(uri.toString());
        String selectedFilePath = null;
        String SDCARD_PREFIX = "file:///sdcard" + File.separator;
        String MNT_SDCARD_PREFIX = "file:///mnt/sdcard" + File.separator;
        if (fileString.startsWith(SDCARD_PREFIX)) {
            selectedFilePath = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator
                    + fileString.substring(SDCARD_PREFIX.length());
        } else if (fileString.startsWith(MNT_SDCARD_PREFIX)) {
            selectedFilePath = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator
                    + fileString.substring(MNT_SDCARD_PREFIX.length());
        }
        return selectedFilePath;
    }

    // 打开相机
    public static void startCamera(Activity activity) {
        cameraUri = insertImageUri(activity);
        Intent openCameraIntent = new Intent();
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(openCameraIntent, 5001);
    }

    public static void deleteImage(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    public static byte[] readFileBytes(File temp) throws IOException {
        FileInputStream in = new FileInputStream(temp);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // Reads in 1024-byte chunks until end of file, so the whole file ends up in memory.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

        return out.toByteArray();
    }

    //选择图片
    public static void pickImage(Activity activity) {
        Intent intent;
        // Before API 19 the generic get-content picker is used; from API 19 on, the pick action
        // targets the external images collection directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent =  new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 5002);
    }
}
