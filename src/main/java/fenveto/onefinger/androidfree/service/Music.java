package fenveto.onefinger.androidfree.service;

/**
 * One audio track from the media store, filled by MusicList. url is the file path the player
 * opens; songId and albumId locate the cover art.
 */
public class Music {
    private String url;
    private String title;
    private String singer;
    private int albumId;
    private int albumId2;
    private int duration;
    private int songId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbumId2(int albumId2) {
        this.albumId2 = albumId2;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }
}
