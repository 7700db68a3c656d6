// Stand-in for the live-class SDK's user: the members its callers read.
package com.baijiayun.livebase.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

public interface IUserModel {
    String getUserId();

    String getNumber();

    String getName();

    LPConstants.LPUserType getType();

    int getGroup();

    LPConstants.LPEndType getEndType();

    String getAvatar();
}
