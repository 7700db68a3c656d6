// Stand-in for the SVGA renderer's parsed animation (the renderer is not rebuilt here).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
