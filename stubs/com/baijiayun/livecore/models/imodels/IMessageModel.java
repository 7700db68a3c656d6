// Stand-in for the live-class SDK's chat message.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;

public interface IMessageModel {
    IUserModel getFrom();

    LPConstants.MessageType getMessageType();

    /** The text, the emoji's key, or the picture's address. */
    String getContent();

    /** The picture's address of an image message. */
    String getUrl();

    /** What a reward message carries (gift or cash), else null. */
    LPMessageDataModel getData();

    /** The message that this one quotes, or null. */
    IMessageModel getReference();
}
