// Stand-in for the live-class SDK's bonus points award: who got how many points, and their total.
package com.baijiayun.livecore.models;

public class LPBonusPointsModel {
    public final String number;
    public final String name;
    public final int points;
    public final int total;

    public LPBonusPointsModel(String number, String name, int points, int total) {
        this.number = number;
        this.name = name;
        this.points = points;
        this.total = total;
    }
}
