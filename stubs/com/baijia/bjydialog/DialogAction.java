// Stand-in for the vendor's material dialog library (material-dialogs for AndroidX is not served).
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
