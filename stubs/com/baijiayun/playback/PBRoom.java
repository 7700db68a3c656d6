// Stand-in for the vendor playback SDK's room (the playback service can't be had): puts the
// room's video on the player and, for a downloaded room, reads what its signal file recorded
// (JSON: "messages", "outline" and "marks"). An online or mixed room has no signal here.
package com.baijiayun.playback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.models.LPKeyFrameModel;
import com.baijiayun.playback.bean.models.PBMessageModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PBRoom {
    private final IBJYVideoPlayer player;
    private List<PBMessageModel> chatMessages = new ArrayList<>();
    private List<RoomOutlineBean> roomOutline = new ArrayList<>();
    private List<LPKeyFrameModel> keyFrames = new ArrayList<>();

    public PBRoom(IBJYVideoPlayer player) {
        this.player = player;
    }

    public void enterRoom(long roomId, String token, long sessionId, int version) {
        player.setupOnlineVideoWithId(roomId, token);
    }

    public void enterMixedRoom(String mixedId, String token) {
        player.setupOnlineVideoWithId(Long.parseLong(mixedId), token);
    }

    public void enterLocalRoom(DownloadModel video, DownloadModel signal) throws IOException {
        File file = new File(signal.targetFolder, signal.targetName);
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        chatMessages = json.getJSONArray("messages").toJavaList(PBMessageModel.class);
        roomOutline = json.getJSONArray("outline").toJavaList(RoomOutlineBean.class);
        keyFrames = json.getJSONArray("marks").toJavaList(LPKeyFrameModel.class);
        player.setupLocalVideoWithDownloadModel(video);
    }

    public List<PBMessageModel> getChatMessages() {
        return chatMessages;
    }

    public List<RoomOutlineBean> getRoomOutline() {
        return roomOutline;
    }

    public List<LPKeyFrameModel> getKeyFrames() {
        return keyFrames;
    }
}
