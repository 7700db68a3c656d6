// Stand-in for the live-class SDK's user model: the person who enters (sign entry, parsed from the
// page's JSON) and each person in the room. The user id is the user's number.
package com.baijiayun.livebase.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;

import java.io.Serializable;

public class LPUserModel implements IUserModel, Serializable {
    public String number;
    public String name;
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;
    public int group;
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    public String avatar;

    public LPUserModel() {
    }

    public LPUserModel(String number, String name, LPConstants.LPUserType type) {
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getUserId() {
        return number;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return group;
    }

    public void setUserId(String userId) {
        this.number = userId;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return name;
    }
}
