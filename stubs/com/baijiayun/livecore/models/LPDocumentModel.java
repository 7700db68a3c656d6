// Stand-in for the live-class SDK's document of the room: a courseware file, or a student's
// homework, by name.
package com.baijiayun.livecore.models;

public class LPDocumentModel {
    public String name;
    public boolean homework;

    public LPDocumentModel() {
    }

    public LPDocumentModel(String name, boolean homework) {
        this.name = name;
        this.homework = homework;
    }
}
