/*
 * Data for one video. Id, title and duration are set once in the constructor. DataHolder.load
 * changes favorite and videoNew, and image and imageRequested start empty and false for others to
 * fill.
 */
package com.si.nailartbestvideos;

import android.graphics.Bitmap;

/**
 * One video of the list: its stored fields, plus the thumbnail and download flag kept for the
 * adapter.
 */
public class Video {

    private String videoId;
    private String title;
    /**
     * Null when the stored or shipped JSON has no duration.
     */
    private String duration;
    private boolean favorite;
    /**
     * Never stored; only DataHolder.load sets it, so it lasts until the next load.
     */
    private boolean videoNew;
    private Bitmap image;
    /**
     * Nothing here ties it to image, so a video can be requested and still have no image, as when
     * the download gave null.
     */
    private boolean imageRequested;

    public Video(String videoId, String title, String duration, boolean favorite) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
        this.favorite = favorite;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isVideoNew() {
        return videoNew;
    }

    public void setVideoNew(boolean videoNew) {
        this.videoNew = videoNew;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isImageRequested() {
        return imageRequested;
    }

    public void setImageRequested(boolean imageRequested) {
        this.imageRequested = imageRequested;
    }
}
