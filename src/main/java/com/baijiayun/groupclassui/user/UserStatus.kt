package com.baijiayun.groupclassui.user

/** What EventKey.DisplayUserList asks of the online user window. */
enum class UserStatus {
    /**
     * The room treats any value but Close as open.
     */
    Open, Close
}
