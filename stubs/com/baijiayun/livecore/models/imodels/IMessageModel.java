// Stand-in for the live-class SDK's chat message.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMessageModel {
    IUserModel getFrom();

    LPConstants.MessageType getMessageType();

    /** The text, the emoji's key, or the picture's address. */
    String getContent();

    /** The picture's address of an image message. */
    String getUrl();
}
