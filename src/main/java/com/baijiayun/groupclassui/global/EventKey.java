package com.baijiayun.groupclassui.global;

/**
 * Requests to the room: DisplayUserList opens or closes the online user window (a UserStatus),
 * ActiveUserAdd asks to bring a user on stage (an IUserModel).
 */
public enum EventKey {
    /**
     * Each key gets one subject in the room, created on first use.
     */
    DisplayUserList, ActiveUserAdd
}
