/*
 * Holds shared constants: YouTube watch and thumbnail URL prefixes, the placeholder token found
 * inside the thumbnail template, and the key names used for video fields.
 */
package com.si.nailartbestvideos;

public class JsonCreator {
    public static final String VIDEO_BASE_URL = "http://www.youtube.com/watch?v=";
    public static final String IMAGE_BASE_URL = "http://img.youtube.com/vi/@video_id/hqdefault.jpg";
    public static final String CLIP_REPLACEMENT = "@video_id";

    public static final String VIDEO_URL = "video_url";
    public static final String DURATION = "duration";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    public static final String VIDEO_ID = "video_id";
    public static final String FAVORITE = "favorite";

}
