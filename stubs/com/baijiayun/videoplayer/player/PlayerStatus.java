// Stand-in for the vendor player SDK's player states.
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_IDLE,
    STATE_PREPARED,
    STATE_STARTED,
    STATE_PAUSED,
    STATE_PLAYBACK_COMPLETED,
    STATE_STOPPED,
    STATE_ERROR
}
