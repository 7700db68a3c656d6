// Stand-in for the live-class SDK's answer to a speak apply.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

public class LPMediaControlModel implements IMediaControlModel {
    private final IMediaModel media;
    private final boolean agreed;

    public LPMediaControlModel(IMediaModel media, boolean agreed) {
        this.media = media;
        this.agreed = agreed;
    }

    @Override
    public boolean isApplyAgreed() {
        return agreed;
    }

    @Override
    public IMediaModel getMedia() {
        return media;
    }
}
