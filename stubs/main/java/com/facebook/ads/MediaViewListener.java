// Stand-in for com.facebook.ads.MediaViewListener of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

/**
 * Playback events of a MediaView.
 */
public interface MediaViewListener {

    void onVolumeChange(MediaView mediaView, float volume);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onComplete(MediaView mediaView);
}
