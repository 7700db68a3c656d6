// Stand-in for the live-class SDK's Q&A (part of the in-memory room of LiveRoom): the questions
// asked and their answers. What the current user asks or answers comes back on the list's
// observable, as the service echoes it; others ask through ask (a test's call).
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPQuestionModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class QAVM {
    private final LiveRoom room;
    private final List<LPQuestionModel> questions = new ArrayList<>();
    private final PublishSubject<List<LPQuestionModel>> questionsSubject = PublishSubject.create();

    public QAVM(LiveRoom room) {
        this.room = room;
    }

    public List<LPQuestionModel> getQuestionList() {
        return new ArrayList<>(questions);
    }

    public Observable<List<LPQuestionModel>> getObservableOfQuestionList() {
        return questionsSubject;
    }

    /** The current user asks a question. */
    public void sendQuestion(String content) {
        ask(room.getCurrentUser().getNumber(), content);
    }

    /** The person of this number asks a question (a test's call, or the current user's send). */
    public void ask(String number, String content) {
        questions.add(new LPQuestionModel(String.valueOf(questions.size() + 1), room.person(number), content));
        questionsSubject.onNext(getQuestionList());
    }

    /** A teacher or assistant answers the question of this id; others are refused. */
    public boolean answerQuestion(String id, String answer) {
        if (!room.isTeacherOrAssistant()) {
            return false;
        }
        for (LPQuestionModel question : questions) {
            if (question.id.equals(id)) {
                question.answer = answer;
                questionsSubject.onNext(getQuestionList());
                return true;
            }
        }
        return false;
    }
}
