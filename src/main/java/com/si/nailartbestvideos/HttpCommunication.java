/*
 * Downloads a video's thumbnail over HTTP and decodes it into a Bitmap, with the URL built by
 * putting the id into the IMAGE_BASE_URL template; the context argument is not used.
 */
package com.si.nailartbestvideos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network access: downloads a video's thumbnail.
 */
public class HttpCommunication {

    // GETs the thumbnail of the video; an error answer or an I/O error gives null.
    public static Bitmap getImage(Context context, String videoId,
            BitmapFactory.Options options) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(JsonCreator.IMAGE_BASE_URL.replace(JsonCreator.CLIP_REPLACEMENT,
                    videoId));
            connection = (HttpURLConnection) url.openConnection();
            // An error status such as 404 makes getInputStream throw an IOException, which the
            // catch below turns into null.
            InputStream stream = connection.getInputStream();
            try {
                // decodeStream gives null when the bytes are no image, or when options ask for
                // bounds only.
                return BitmapFactory.decodeStream(stream, null, options);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.w("HttpCommunication", "No thumbnail for " + videoId, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
