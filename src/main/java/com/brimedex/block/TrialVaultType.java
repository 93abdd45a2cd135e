/*
 * Which kind of vault a TrialVaultBlock instance is; each instance holds one type.
 */
package com.brimedex.block;

/**
 * 宝库类型：房间宝库用绯红水晶开启，首领宝库用庄严钥匙开启。
 */
public enum TrialVaultType {
    ROOM,
    BOSS
}
