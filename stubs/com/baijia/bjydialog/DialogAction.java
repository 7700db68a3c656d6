// Stand-in for the material dialog library (its AndroidX build is not served): which button.
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
