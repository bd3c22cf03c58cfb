/*
 * Plain holder for one song or video. Only id, title, path and downloadPath can be read back here;
 * the other fields are set but have no getters in this class.
 */
package com.obnetra.gujaratibhaktigeet;

/**
 * One playlist entry: filled from the content service's song rows and read by the players and
 * AudioPlayerService.
 */
public class MediaItem {
    /**
     * All fields start null and no setter checks its value, so readers must handle missing fields.
     */
    private String id, title, album, artist, composer, path, downloadPath, ringtonePath, imagePath;
    /**
     * Both stay 0 until set.
     */
    private long duration, albumId;

    /**
     * Null when no id was set. The song-position lookup in ExoAudioPlayerTest is run against a
     * list holding such an entry.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
