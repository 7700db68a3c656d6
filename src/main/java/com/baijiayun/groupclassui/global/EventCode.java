package com.baijiayun.groupclassui.global;

/**
 * Events between the room's parts: UserWhenFullActiveAdd carries the applicant brought on stage in
 * place of another while the stage was full.
 */
public enum EventCode {
    /**
     * Sent through IRouter.getPublishSubjectByKey, with the type chosen by the caller.
     */
    UserWhenFullActiveAdd
}
