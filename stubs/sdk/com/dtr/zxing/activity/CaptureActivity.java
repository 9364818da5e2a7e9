// Stand-in for the zxing QR scanner activity (com.dtr.zxing). There is no camera: the frame it
// "sees" is the image file capture.png in the app's files directory, decoded with zxing core.
// A decoded code is returned as the "result" extra with RESULT_OK; with none the screen stays
// open until the user goes back (RESULT_CANCELED), as the real scanner does.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap frame;
        try {
            FileInputStream in = new FileInputStream(new File(getFilesDir(), "capture.png"));
            frame = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            return;
        }
        if (frame == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            Intent data = new Intent();
            data.putExtra("result", result.getText());
            setResult(RESULT_OK, data);
            finish();
        } catch (ReaderException e) {
            // no QR code in the frame: keep scanning until the user goes back
        }
    }
}
