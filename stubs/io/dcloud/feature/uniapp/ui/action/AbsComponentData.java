// Stand-in for the uni-app host's component description (attributes and styles of the tag).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
