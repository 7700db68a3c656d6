// Stand-in for the vendor download SDK's task: a video, or a playback room's video and signal file.
package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

public class DownloadTask {
    private TaskStatus taskStatus = TaskStatus.New;
    private DownloadModel videoDownloadInfo;
    private DownloadModel signalDownloadInfo;

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public DownloadModel getVideoDownloadInfo() {
        return videoDownloadInfo;
    }

    public void setVideoDownloadInfo(DownloadModel videoDownloadInfo) {
        this.videoDownloadInfo = videoDownloadInfo;
    }

    public DownloadModel getSignalDownloadInfo() {
        return signalDownloadInfo;
    }

    public void setSignalDownloadInfo(DownloadModel signalDownloadInfo) {
        this.signalDownloadInfo = signalDownloadInfo;
    }
}
