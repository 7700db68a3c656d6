// Stand-in for the vendor player SDK's player factory (the player core can't be had).
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

public class VideoPlayerFactory {
    public static class Builder {
        private boolean supportBackgroundAudio;
        private boolean supportLooping;
        private boolean supportBreakPointPlay;
        private Lifecycle lifecycle;

        /**
         * The context is taken and dropped here, like the user info below, while the SDK's builder
         * keeps both for the player it builds.
         */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean support) {
            supportBackgroundAudio = support;
            return this;
        }

        public Builder setSupportLooping(boolean support) {
            supportLooping = support;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean support) {
            supportBreakPointPlay = support;
            return this;
        }

        public Builder setUserInfo(String userName, String userId) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            VideoPlayer player = new VideoPlayer(supportBackgroundAudio, supportLooping, supportBreakPointPlay);
            if (lifecycle != null) {
                lifecycle.addObserver(player);
            }
            return player;
        }
    }
}
