// Stand-in for the vendor download SDK's manager (the download service can't be had): reads the
// tasks stored in the target folder, one JSON file a task (*.task.json, the fields of DownloadTask),
// whose files lie in that folder unless the task names another.
package com.baijiayun.download;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private String targetFolder;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public void loadDownloadInfo() {
        tasks.clear();
        File[] files = new File(targetFolder).listFiles((dir, name) -> name.endsWith(".task.json"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                DownloadTask task = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), DownloadTask.class);
                for (DownloadModel model : new DownloadModel[]{task.getVideoDownloadInfo(), task.getSignalDownloadInfo()}) {
                    if (model != null && model.targetFolder == null) {
                        model.targetFolder = targetFolder;
                    }
                }
                tasks.add(task);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : tasks) {
            if (task.getSignalDownloadInfo() == null && task.getVideoDownloadInfo().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTaskByRoom(long roomId, long videoId) {
        for (DownloadTask task : tasks) {
            DownloadModel video = task.getVideoDownloadInfo();
            if (task.getSignalDownloadInfo() != null && video.roomId == roomId && video.videoId == videoId) {
                return task;
            }
        }
        return null;
    }
}
