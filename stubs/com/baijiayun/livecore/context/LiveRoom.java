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
import com.alibaba.fastjson.TypeReference;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.models.httpresponse.LPLiveCardModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardUpdateModel;
import com.baijiayun.livecore.models.livereward.LPRewardDataModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.models.LPBranchHallListInfo;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.QAVM;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    private boolean classStarted;
    private final PublishSubject<Integer> classStartSubject = PublishSubject.create();
    private final PublishSubject<Integer> classEndSubject = PublishSubject.create();
    private final PublishSubject<LPRedPacketModel> redPacketSubject = PublishSubject.create();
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
        roomInfo.customColor = file.getString("customColor");
        roomInfo.webRTCType = file.getIntValue("webRTCType");
        roomInfo.pptMode = file.getBooleanValue("pptMode");
        roomInfo.isMockLive = file.getBooleanValue("mockLive");
        roomInfo.isPushLive = file.getBooleanValue("pushLive");
        roomInfo.isSupportLiveShow = file.getBooleanValue("supportLiveShow");
        classStarted = file.getBooleanValue("classStarted");
        speakQueueVM = new SpeakQueueVM(this, file.containsKey("presenter") ? file.getString("presenter") : teacherNumber());
        onlineUserVM = new OnlineUserVM(this, people);
        chatVM = new ChatVM(this);
        if (file.containsKey("warmingUpVideo")) {
            speakQueueVM.switchWarmingUpVideo(true);
            player.setMixedStreamDuration(file.getJSONObject("warmingUpVideo").getIntValue("duration"));
        }
        initEE();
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
        player.setCDNCountOfMixStream(file.getIntValue("mixStreamCDNs"));
        recorder = new LPRecorder(this, resolutions(), videoOn, audioOn);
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
            chatVM.receive(message(messages.getJSONObject(i)));
        }
        if (file.containsKey("productVisible")) {
            liveShowVM.productVisible(file.getBooleanValue("productVisible"));
        }
        JSONObject reward = file.getJSONObject("reward");
        if (reward != null) {
            LPLiveRewardUpdateModel update = new LPLiveRewardUpdateModel();
            if (reward.containsKey("cash")) {
                update.cashRewardModel = JSON.parseObject(reward.getString("cash"), new TypeReference<LPRewardDataModel<String>>() {});
            }
            if (reward.containsKey("gift")) {
                update.giftRewardModel = JSON.parseObject(reward.getString("gift"), new TypeReference<LPRewardDataModel<LPLiveRewardConfigModel>>() {});
            }
            liveShowVM.rewardConfigUpdate(update);
        }
        JSONArray halls = file.getJSONArray("branchHalls");
        if (halls != null) {
            liveEEVM.sendBranchHalls(halls.toJavaList(LPBranchHallListInfo.class));
        }
        if (file.containsKey("card")) {
            liveShowVM.showLiveCard(file.getObject("card", LPLiveCardModel.class));
        }
    }

    /** A message of the room file: {from, type, content}, a reward's "data", a quoted "reference". */
    private LPMessageModel message(JSONObject json) {
        LPMessageModel message = new LPMessageModel(person(json.getString("from")),
                LPConstants.MessageType.valueOf(json.getString("type") == null ? "Text" : json.getString("type")),
                json.getString("content"));
        message.data = json.getObject("data", LPMessageDataModel.class);
        if (json.containsKey("reference")) {
            message.reference = message(json.getJSONObject("reference"));
        }
        return message;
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

    /** An object of the room file, or null. */
    public JSONObject json(String key) {
        return file.getJSONObject(key);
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

    // The live-sell room's parts.
    // The EE room's parts: the keys "roomType", "webRTCType", "templateType", "classStarted",
    // "broadcasting", "partnerConfig", "writingBoardType", "writingBoards"
    // [{name,address}], "products", "productVisible", "productPriceVisible", "graphicLive".
    private LPPartnerConfig partnerConfig;
    private LPRecorder recorder;
    private ZXYBVM zxybvm;
    private ToolBoxVM toolBoxVM;
    private LiveShowVM liveShowVM;
    private LiveEEVM liveEEVM;
    private boolean forbidStudentSwitchPPT;
    private boolean hideOtherStudentVideo;
    private final PublishSubject<Boolean> forbidStudentSwitchPPTSubject = PublishSubject.create();

    private void initEE() {
        if (file.containsKey("roomType")) {
            roomInfo.roomType = LPConstants.LPRoomType.valueOf(file.getString("roomType"));
        }
        JSONObject config = file.getJSONObject("partnerConfig");
        partnerConfig = config == null ? new LPPartnerConfig() : config.toJavaObject(LPPartnerConfig.class);
        JSONArray boards = file.getJSONArray("writingBoards");
        List<BleDevice> devices = new ArrayList<>();
        for (int i = 0; boards != null && i < boards.size(); i++) {
            devices.add(new BleDevice(boards.getJSONObject(i).getString("name"), boards.getJSONObject(i).getString("address")));
        }
        zxybvm = new ZXYBVM(file.containsKey("writingBoardType") ? LPConstants.ZXYBConnectType.valueOf(file.getString("writingBoardType"))
                : LPConstants.ZXYBConnectType.TYPE_BLE, devices);
        toolBoxVM = new ToolBoxVM(this);
        JSONArray products = file.getJSONArray("products");
        liveShowVM = new LiveShowVM(products == null ? new ArrayList<>() : new ArrayList<>(products.toJavaList(LPLiveProductModel.class)),
                !file.containsKey("productVisible") || file.getBooleanValue("productVisible"),
                !file.containsKey("productPriceVisible") || file.getBooleanValue("productPriceVisible"));
        JSONObject graphic = file.getJSONObject("graphicLive");
        List<LPGraphicLiveContentModel> contents = new ArrayList<>();
        if (graphic != null) {
            if (graphic.containsKey("config")) {
                roomInfo.setGraphicLiveConfig(graphic.getJSONObject("config").toJavaObject(LPGraphicLiveConfigModel.class));
            }
            if (graphic.containsKey("contents")) {
                contents.addAll(graphic.getJSONArray("contents").toJavaList(LPGraphicLiveContentModel.class));
            }
        }
        liveEEVM = new LiveEEVM(roomInfo, contents);
    }

    /** The camera definitions the room allows: low and high, and 720p, 1080p where its config says. */
    private List<LPConstants.LPResolutionType> resolutions() {
        List<LPConstants.LPResolutionType> resolutions = new ArrayList<>();
        resolutions.add(LPConstants.LPResolutionType.LOW);
        resolutions.add(LPConstants.LPResolutionType.HIGH);
        if (partnerConfig.support720p) {
            resolutions.add(LPConstants.LPResolutionType._720);
        }
        if (partnerConfig.support1080p) {
            resolutions.add(LPConstants.LPResolutionType._1080);
        }
        return resolutions;
    }

    /** The number of the room's teacher, "" when it has none. */
    private String teacherNumber() {
        for (LPUserModel person : people) {
            if (person.type == LPConstants.LPUserType.Teacher) {
                return person.number;
            }
        }
        return "";
    }

    public LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    public LPRecorder getRecorder() {
        return recorder;
    }

    public LiveShowVM getLiveShowVM() {
        return liveShowVM;
    }

    public ZXYBVM getZxybvm() {
        return zxybvm;
    }

    public ToolBoxVM getToolBoxVM() {
        return toolBoxVM;
    }

    /** The label that marks the teacher (the room file's "teacherLabel"), else null. */
    public String getCustomizeTeacherLabel() {
        return file.getString("teacherLabel");
    }

    public LiveEEVM getLiveEEVM() {
        return liveEEVM;
    }

    public boolean isTeacherOrAssistant() {
        return currentUser.getType() == LPConstants.LPUserType.Teacher || currentUser.getType() == LPConstants.LPUserType.Assistant;
    }

    /** A teacher or assistant of a group (group above 0), not of the whole room. */
    public boolean isGroupTeacherOrAssistant() {
        return isTeacherOrAssistant() && currentUser.getGroup() > 0;
    }

    public boolean isClassStarted() {
        return classStarted;
    }

    public void requestClassStart() {
        classStarted = true;
        classStartSubject.onNext(0);
    }

    public void requestClassEnd() {
        classStarted = false;
        classEndSubject.onNext(0);
    }

    public Observable<Integer> getObservableOfClassStart() {
        return classStartSubject;
    }

    public Observable<Integer> getObservableOfClassEnd() {
        return classEndSubject;
    }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        return redPacketSubject;
    }

    /** The teacher starts a red packet rain (a test's call). */
    public void redPacket(LPRedPacketModel redPacket) {
        redPacketSubject.onNext(redPacket);
    }

    /** Whether the room relays another room's live broadcast (then local media is off). */
    public boolean isBroadcasting() {
        return file.getBooleanValue("broadcasting");
    }

    public LPConstants.TemplateType getTemplateType() {
        return file.containsKey("templateType") ? LPConstants.TemplateType.valueOf(file.getString("templateType")) : LPConstants.TemplateType.VIDEO;
    }

    public LPConstants.LPMediaType getRoomMediaType() {
        return LPConstants.LPMediaType.Video;
    }

    public boolean getStudentSwitchPPTState() {
        return forbidStudentSwitchPPT;
    }

    /** Forbids (true) or lets students turn the PPT's pages themselves. */
    public void requestForbidStudentSwitchPPT(boolean forbid) {
        forbidStudentSwitchPPT = forbid;
        forbidStudentSwitchPPTSubject.onNext(forbid);
    }

    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return forbidStudentSwitchPPTSubject;
    }

    public boolean isHideOtherStudentVideo() {
        return hideOtherStudentVideo;
    }

    public void setHideOtherStudentVideo(boolean hide) {
        hideOtherStudentVideo = hide;
    }

    // The EE room's notice, Q&A, documents and class switch: the keys "announcement",
    // "documents" [names of courseware], "switchClass" (a double-teacher room whose teacher moves
    // between the parent room and the groups), "groupTeacherSwitchRoom", "mixStreamCDNs" (count).
    private String announcement;
    private QAVM qaVM;
    private DocListVM docListVM;
    /** The rooms whose class is in the groups: the service keeps each room's switch while the app runs. */
    private static final Set<Long> roomsInGroups = new HashSet<>();
    private final PublishSubject<String> announcementSubject = PublishSubject.create();
    private final PublishSubject<Boolean> classSwitchSubject = PublishSubject.create();

    /** Asks for the room's notice; it comes on the notice's observable. */
    public void requestAnnouncement() {
        announcementSubject.onNext(getAnnouncement());
    }

    public String getAnnouncement() {
        return announcement != null ? announcement : file.getString("announcement") == null ? "" : file.getString("announcement");
    }

    /** A teacher or assistant changes the notice; others are refused. */
    public boolean changeRoomAnnouncement(String content) {
        if (!isTeacherOrAssistant()) {
            return false;
        }
        announcement = content;
        announcementSubject.onNext(content);
        return true;
    }

    public Observable<String> getObservableOfAnnouncementChange() {
        return announcementSubject;
    }

    public QAVM getQaVM() {
        if (qaVM == null) {
            qaVM = new QAVM(this);
        }
        return qaVM;
    }

    public DocListVM getDocListVM() {
        if (docListVM == null) {
            List<LPDocumentModel> documents = new ArrayList<>();
            for (String name : strings("documents")) {
                documents.add(new LPDocumentModel(name, false));
            }
            docListVM = new DocListVM(documents);
        }
        return docListVM;
    }

    public boolean enableSwitchClass() {
        return flag("switchClass") && isTeacherOrAssistant();
    }

    public boolean isAllInParentRoom() {
        return !roomsInGroups.contains(roomInfo.getRoomId());
    }

    public boolean isGroupTeacherSwitchRoom() {
        return flag("groupTeacherSwitchRoom");
    }

    /** Moves the class to the groups, or back to the parent room; the new state comes back. */
    public void requestClassSwitch() {
        boolean inParentRoom = !isAllInParentRoom();
        if (inParentRoom) {
            roomsInGroups.remove(roomInfo.getRoomId());
        } else {
            roomsInGroups.add(roomInfo.getRoomId());
        }
        classSwitchSubject.onNext(inParentRoom);
    }

    /** true when the class is back in the parent room. */
    public Observable<Boolean> getObservableOfClassSwitchState() {
        return classSwitchSubject;
    }

    // The EE room's PPT area: the keys "syncPPTVideo" and "presenter" (a user number; by default the
    // room's teacher).
    /** Whether switching the PPT and a video is offered to everyone (the room file's "syncPPTVideo"). */
    public boolean isSyncPPTVideo() {
        return flag("syncPPTVideo");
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

    /** The teacher starts a red packet rain of the given seconds; it comes back to all. */
    public void requestRedPacket(int seconds) {
        LPRedPacketModel redPacket = new LPRedPacketModel();
        redPacket.id = String.valueOf(System.currentTimeMillis());
        redPacket.duration = seconds;
        redPacketSubject.onNext(redPacket);
    }
    // Awards: a teacher or assistant awards a user, and everyone hears the user's count.
    private final java.util.HashMap<String, LPInteractionAwardModel.AwardUser> awards = new java.util.HashMap<>();
    private final PublishSubject<LPInteractionAwardModel> awardSubject = PublishSubject.create();

    public void requestAward(String userNumber) {
        LPUserModel user = person(userNumber);
        if (!isTeacherOrAssistant() || user == null) {
            return;
        }
        LPInteractionAwardModel.AwardUser record = awards.get(userNumber);
        if (record == null) {
            record = new LPInteractionAwardModel.AwardUser();
            record.name = user.name;
            awards.put(userNumber, record);
        }
        record.count++;
        LPInteractionAwardModel award = new LPInteractionAwardModel();
        award.value.to = userNumber;
        award.value.recordAward.putAll(awards);
        awardSubject.onNext(award);
    }

    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return awardSubject;
    }

    // The EE room: the keys "audition" (a trial class), "customColor" (the room theme's colour) and
    // "branchHalls"; the cloud recording that a teacher starts and stops.
    private LPConstants.CloudRecordStatus cloudRecordStatus = LPConstants.CloudRecordStatus.Stopped;
    private final PublishSubject<LPConstants.CloudRecordStatus> cloudRecordSubject = PublishSubject.create();

    public boolean isAudition() {
        return flag("audition");
    }

    public boolean isTeacher() {
        return currentUser.getType() == LPConstants.LPUserType.Teacher;
    }

    /** Starts or stops the cloud recording; only a teacher or assistant may. */
    public void requestCloudRecord(boolean start) {
        if (isTeacherOrAssistant()) {
            cloudRecordStatus = start ? LPConstants.CloudRecordStatus.Recording : LPConstants.CloudRecordStatus.Stopped;
            cloudRecordSubject.onNext(cloudRecordStatus);
        }
    }

    public Observable<LPConstants.CloudRecordStatus> getObservableOfCloudRecordStatus() {
        return cloudRecordSubject;
    }

    // The EE room's tools bar: the keys "studentRaise" (false: students may not apply to speak),
    // "audition" (the current user only listens), "mockLive", "pushLive".
    public boolean hasStudentRaise() {
        return !file.containsKey("studentRaise") || file.getBooleanValue("studentRaise");
    }

}
