package com.baijiayun.liveuibase.toolbox.rollcall

/**
 * The roll call's stages: none yet, being set (Start), running (Going), just ended with the next
 * one held back (CoolDown), ended.
 */
enum class RollCallStatus {
    /**
     * Listed in the order one roll call passes through them.
     */
    None, Start, Going, CoolDown, End
}
