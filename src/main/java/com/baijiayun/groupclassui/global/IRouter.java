package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * What the group class room hands its parts: the room, and the subjects through which the parts
 * ask the room for things (EventKey) or tell each other of events (EventCode).
 */
public interface IRouter {
    /**
     * In InteractiveClassActivity this holds only after the room launched.
     */
    LiveRoom getLiveRoom();

    Subject<Object> getSubjectByKey(EventKey key);

    <T> PublishSubject<T> getPublishSubjectByKey(EventCode code);
}
