// Stand-in for the SVGA animation parser (a renderer, not rebuilt here): it loads no animation and
// reports that through the completion's onError, so the caller's fallback runs.
package com.opensource.svgaplayer;

import java.net.URL;

public class SVGAParser {
    private static final SVGAParser PARSER = new SVGAParser();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
    }

    public static SVGAParser shareParser() {
        return PARSER;
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        // Reports at once, before returning; the library's parser returns first and reports after
        // the download.
        callback.onError();
    }
}
