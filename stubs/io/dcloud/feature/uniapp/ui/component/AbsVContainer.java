// Stand-in for the uni-app host's container component.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
