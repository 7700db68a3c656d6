// Stand-in for the live-class SDK's chat (part of the in-memory room of LiveRoom): what the current
// user sends comes back as a received message, as the service echoes it.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ChatVM {
    private final LiveRoom room;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final PublishSubject<IMessageModel> receiveSubject = PublishSubject.create();
    private final List<IMessageModel> reported = new ArrayList<>();

    public ChatVM(LiveRoom room) {
        this.room = room;
    }

    /** The room's emoji keys (the room file's "emoji"). */
    public List<String> getEmojiList() {
        return room.strings("emoji");
    }

    /** The room's quick replies (the room file's "quickReplies"). */
    public List<String> getQuickReplyList() {
        return room.strings("quickReplies");
    }

    public void sendMessage(String content) {
        receive(new LPMessageModel(room.getCurrentUser(), LPConstants.MessageType.Text, content));
    }

    public void sendImageMessage(String url) {
        receive(new LPMessageModel(room.getCurrentUser(), LPConstants.MessageType.Image, url));
    }

    public void sendEmojiMessage(String key) {
        receive(new LPMessageModel(room.getCurrentUser(), LPConstants.MessageType.Emoji, key));
    }

    public List<IMessageModel> getMessageList() {
        return new ArrayList<>(messages);
    }

    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveSubject;
    }

    /** A message reaches the room (the echo of a send, the room file's on entry, or a test's call). */
    public void receive(IMessageModel message) {
        messages.add(message);
        receiveSubject.onNext(message);
    }

    /** The room's expressions: picture address by key such as "[smile]" (the room file's "expressions"). */
    public Map<String, String> getExpressions() {
        Map<String, String> expressions = new LinkedHashMap<>();
        if (room.json("expressions") != null) {
            room.json("expressions").forEach((key, url) -> expressions.put(key, String.valueOf(url)));
        }
        return expressions;
    }

    /** The current user reports a message; the service keeps the report. */
    public void reportMessage(IMessageModel message) {
        reported.add(message);
    }

    public List<IMessageModel> getReportedMessages() {
        return reported;
    }
}
