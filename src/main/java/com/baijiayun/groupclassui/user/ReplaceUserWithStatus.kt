package com.baijiayun.groupclassui.user

import com.baijiayun.livebase.models.imodels.IUserModel

/**
 * A user to bring on stage while it is full: one raising a hand (isHandsUp), a responder's winner
 * (isResponder), or neither (the teacher adds the user).
 */
class ReplaceUserWithStatus(val iUserModel: IUserModel, var isHandsUp: Boolean, var isResponder: Boolean)
