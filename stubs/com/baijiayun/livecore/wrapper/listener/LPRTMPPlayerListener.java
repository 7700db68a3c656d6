// Stand-in for the live-class SDK's player listener: what the player tells about a stream.
package com.baijiayun.livecore.wrapper.listener;

public abstract class LPRTMPPlayerListener {
    public void onPlayVideoSuccess(String mediaId) {
    }

    public void onPlayAudioSuccess(String mediaId) {
    }

    public void onReadyToPlay(String mediaId) {
    }

    public void onPlayComplete(String mediaId) {
    }

    public void onPlayClose(String mediaId) {
    }

    public void onBufferingUpdate(String mediaId, int percent) {
    }

    public void onSeekComplete(String mediaId) {
    }
}
