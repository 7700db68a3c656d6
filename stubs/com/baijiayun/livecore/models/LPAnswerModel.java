// Stand-in for the live-class SDK's answerer (quiz) model: the options of the question, who chose
// which option (by user number), and whether it is still open.
package com.baijiayun.livecore.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LPAnswerModel {
    public final List<String> options = new ArrayList<>();
    public final Map<String, Integer> answers = new LinkedHashMap<>();
    public boolean isActive = true;

    public LPAnswerModel(List<String> options) {
        this.options.addAll(options);
    }

    /** How many chose the option at index. */
    public int getCount(int index) {
        int count = 0;
        for (Integer chosen : answers.values()) {
            if (chosen == index) {
                count++;
            }
        }
        return count;
    }
}
