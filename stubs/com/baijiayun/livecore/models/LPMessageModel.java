// Stand-in for the live-class SDK's chat message model.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

public class LPMessageModel implements IMessageModel {
    private final IUserModel from;
    private final LPConstants.MessageType type;
    private final String content;

    public LPMessageModel(IUserModel from, LPConstants.MessageType type, String content) {
        this.from = from;
        this.type = type;
        this.content = content;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUrl() {
        return content;
    }
}
