// Stand-in for the live-class SDK's documents (part of the in-memory room of LiveRoom): the room
// file's "documents" (names) and what is uploaded. An upload of a file that is not there is
// refused; a kept upload comes back on the list's observable, as the service echoes it.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPDocumentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DocListVM {
    private final List<LPDocumentModel> documents = new ArrayList<>();
    private final PublishSubject<List<LPDocumentModel>> documentsSubject = PublishSubject.create();

    public DocListVM(List<LPDocumentModel> documents) {
        this.documents.addAll(documents);
    }

    public List<LPDocumentModel> getDocumentList() {
        return new ArrayList<>(documents);
    }

    public Observable<List<LPDocumentModel>> getObservableOfDocumentList() {
        return documentsSubject;
    }

    /** Uploads the file at path as courseware or homework; false when there is no such file. */
    public boolean uploadDocument(String path, boolean homework) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        documents.add(new LPDocumentModel(file.getName(), homework));
        documentsSubject.onNext(getDocumentList());
        return true;
    }
}
