// Stand-in for the live-class SDK's question of the room's Q&A: who asked what, and the answer
// (null until a teacher or assistant answers).
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.imodels.IUserModel;

public class LPQuestionModel {
    public final String id;
    public final IUserModel from;
    public final String content;
    public String answer;

    public LPQuestionModel(String id, IUserModel from, String content) {
        this.id = id;
        this.from = from;
        this.content = content;
    }
}
