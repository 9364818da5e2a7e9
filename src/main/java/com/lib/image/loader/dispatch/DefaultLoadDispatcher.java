/*
 * Loads local images for the image loader. dispatch queues loadFile on ImageHelper's shared
 * executor; loadFile reads the whole file into memory, decodes it scaled toward the requested size
 * and hands a success or failure Response, keyed by the url, to the loader's deliverResponse.
 */
package com.lib.image.loader.dispatch;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lib.image.loader.ImageLoader;
import com.lib.image.loader.request.ImageHelper;
import com.lib.image.loader.request.ImageOptions;
import com.lib.image.loader.util.BitmapDecoder;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.RequestError;
import com.lib.net.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a non-http url (a file path or file:// url) on ImageHelper's executor and hands the result
 * to the loader.
 */
public class DefaultLoadDispatcher {

    protected final ImageLoader imageLoader;

    public DefaultLoadDispatcher(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void dispatch(final ImageOptions options, final ResponseHandler listener) {
        ImageHelper.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                loadFile(options, listener);
            }
        });
    }

    protected void loadFile(ImageOptions options, ResponseHandler listener) {
        Response<Bitmap> response;
        try {
            InputStream in = new FileInputStream(Uri.parse(options.url).getPath());
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
            in.close();
            Bitmap bitmap = BitmapDecoder.decode(data.toByteArray(), options.requestWidth, options.requestHeight);
            // A null decode means the bytes were no image, so it is reported as a failure and
            // never as a success with a null bitmap.
            response = bitmap != null ? Response.success(bitmap, null, null)
                    : Response.<Bitmap>failure(new RequestError("not an image: " + options.url));
        } catch (IOException e) {
            // A missing or unreadable file ends here, so the loader still gets a failure to
            // deliver.
            response = Response.failure(new RequestError(e));
        }
        imageLoader.deliverResponse(options.url, listener, response);
    }
}
