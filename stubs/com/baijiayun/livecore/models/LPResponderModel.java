// Stand-in for the live-class SDK's responder (buzzer) model: open until the first student buzzes,
// who is then the winner.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.imodels.IUserModel;

public class LPResponderModel {
    public boolean isActive = true;
    public IUserModel winner;
}
