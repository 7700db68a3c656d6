// Stand-in for the live-class service (its servers can't be had): an in-memory room on this
// machine. It holds what the app's files/liveroom.json describes (keys in README), else an empty
// room. What the current user requests changes the room and comes back on the view models'
// observables, as the service would echo it; others' events come from the view models' calls that
// a test makes (userIn, userOut, speakApply, receive).
package com.baijiayun.livecore.context;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveRoom {
    public static final String ROOM_FILE = "liveroom.json";

    private final JSONObject file;
    private final List<LPUserModel> people = new ArrayList<>();
    private final LPUserModel currentUser;
    private final LPRoomInfo roomInfo;
    private final LPPlayer player = new LPPlayer();
    private final OnlineUserVM onlineUserVM;
    private final SpeakQueueVM speakQueueVM;
    private final ChatVM chatVM;
    private final LPRecorder recorder;
    private final LPPartnerConfig partnerConfig;
    private final PublishSubject<Boolean> h5PPTAuthSubject = PublishSubject.create();
    private final PublishSubject<Boolean> pptVideoSwitchSubject = PublishSubject.create();
    private final PublishSubject<Boolean> drawingAuthSubject = PublishSubject.create();
    private boolean h5PPTAuth;
    private boolean drawingAuth;

    private LiveRoom(JSONObject file, long roomId, LPUserModel user) {
        this.file = file;
        JSONArray users = file.getJSONArray("users");
        LPUserModel self = user;
        for (int i = 0; users != null && i < users.size(); i++) {
            LPUserModel person = users.getJSONObject(i).toJavaObject(LPUserModel.class);
            if (person.number.equals(user.number)) {
                self = person;
            }
            people.add(person);
        }
        if (self == user) {
            people.add(0, user);
        }
        currentUser = self;
        roomInfo = new LPRoomInfo(roomId, file.getString("title"));
        speakQueueVM = new SpeakQueueVM(this, file.getString("presenter"));
        onlineUserVM = new OnlineUserVM(this, people);
        chatVM = new ChatVM(this);
        JSONObject config = file.getJSONObject("partnerConfig");
        partnerConfig = config == null ? new LPPartnerConfig() : config.toJavaObject(LPPartnerConfig.class);
        boolean videoOn = false;
        boolean audioOn = false;
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject person = users.getJSONObject(i);
            if (person.getBooleanValue("onStage")) {
                speakQueueVM.putOnStage(person(person.getString("number")),
                        person.getBooleanValue("videoOn"), person.getBooleanValue("audioOn"), false);
                if (currentUser.number.equals(person.getString("number"))) {
                    videoOn = person.getBooleanValue("videoOn");
                    audioOn = person.getBooleanValue("audioOn");
                }
            }
        }
        recorder = new LPRecorder(this, videoOn, audioOn);
    }

    /** Enters as the person whose "code" the file gives, else as a student named after the code. */
    public static LiveRoom byCode(Context context, long roomId, String code) {
        JSONObject file = read(context);
        JSONArray users = file.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (code.equals(users.getJSONObject(i).getString("code"))) {
                return new LiveRoom(file, roomId, users.getJSONObject(i).toJavaObject(LPUserModel.class));
            }
        }
        return new LiveRoom(file, roomId, new LPUserModel(code, code, LPConstants.LPUserType.Student));
    }

    /** Enters as the signed user, who is the file's person of the same number if there is one. */
    public static LiveRoom bySign(Context context, long roomId, LPUserModel user) {
        return new LiveRoom(read(context), roomId, user);
    }

    private static JSONObject read(Context context) {
        File file = new File(context.getFilesDir(), ROOM_FILE);
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }

    /** What the service sends right after entry: the online users, the pending applies, the messages. */
    public void sendEntryEvents() {
        onlineUserVM.sendOnlineUsers();
        JSONArray users = file.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (users.getJSONObject(i).getBooleanValue("handsUp")) {
                speakQueueVM.speakApply(users.getJSONObject(i).getString("number"));
            }
        }
        JSONArray messages = file.getJSONArray("messages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            chatVM.receive(new LPMessageModel(person(message.getString("from")),
                    LPConstants.MessageType.valueOf(message.getString("type") == null ? "Text" : message.getString("type")),
                    message.getString("content")));
        }
    }

    /** A list of texts of the room file, empty when it has none. */
    public List<String> strings(String key) {
        JSONArray list = file.getJSONArray(key);
        return list == null ? new ArrayList<>() : list.toJavaList(String.class);
    }

    /** The label that marks assistants (the room file's "assistantLabel"). */
    public String getCustomizeAssistantLabel() {
        return file.containsKey("assistantLabel") ? file.getString("assistantLabel") : "助教";
    }

    /** A true/false key of the room file. */
    public boolean flag(String key) {
        return file.getBooleanValue(key);
    }

    /** The person of this number in the room, or null. */
    public LPUserModel person(String number) {
        for (LPUserModel person : people) {
            if (person.number.equals(number)) {
                return person;
            }
        }
        return null;
    }

    public List<LPUserModel> getPeople() {
        return people;
    }

    public IUserModel getCurrentUser() {
        return currentUser;
    }

    public LPRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public int getMaxActiveUsers() {
        return file.getIntValue("maxActiveUsers");
    }

    public LPPlayer getPlayer() {
        return player;
    }

    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public LPRecorder getRecorder() {
        return recorder;
    }

    /** The room's switches (the room file's "partnerConfig"). */
    public LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    /** The room file's "templateType", or null. */
    public LPConstants.TemplateType getTemplateType() {
        String type = file.getString("templateType");
        return type == null ? null : LPConstants.TemplateType.valueOf(type);
    }

    public boolean isClassStarted() {
        return flag("classStarted");
    }

    /** Whether switching the PPT and a video is offered to everyone (the room file's "syncPPTVideo"). */
    public boolean isSyncPPTVideo() {
        return flag("syncPPTVideo");
    }

    /** A teacher or assistant of the whole class (group 0). */
    public boolean isTeacherOrAssistant() {
        return currentUser.group == 0 && currentUser.type != LPConstants.LPUserType.Student;
    }

    /** A teacher or assistant of a group. */
    public boolean isGroupTeacherOrAssistant() {
        return currentUser.group != 0 && currentUser.type != LPConstants.LPUserType.Student;
    }

    /** Whether the students may work the H5 PPT themselves. */
    public boolean hasH5PPTAuth() {
        return h5PPTAuth;
    }

    public void requestH5PPTAuth(boolean auth) {
        h5PPTAuth = auth;
        h5PPTAuthSubject.onNext(auth);
    }

    public Observable<Boolean> getObservableOfH5PPTAuth() {
        return h5PPTAuthSubject;
    }

    /** Asks everyone's screen to show the PPT (false) or the main video (true) at max size. */
    public void requestPPTVideoSwitch(boolean videoToMax) {
        pptVideoSwitchSubject.onNext(videoToMax);
    }

    public Observable<Boolean> getObservableOfPPTVideoSwitch() {
        return pptVideoSwitchSubject;
    }

    /** Whether the current user may draw on the PPT (granted to a student by a teacher). */
    public boolean isDrawingAuth() {
        return drawingAuth;
    }

    /** Grants or takes the drawing auth of a student; the current user hears their own. */
    public void requestStudentDrawingAuth(String userNumber, boolean auth) {
        if (currentUser.number.equals(userNumber)) {
            drawingAuth = auth;
            drawingAuthSubject.onNext(auth);
        }
    }

    public Observable<Boolean> getObservableOfDrawingAuth() {
        return drawingAuthSubject;
    }
}
