package com.brimedex.dungeon.config;

/**
 * 金库奖励配置，由 VaultRewardLoader 通过 SnakeYAML 读取。
 */
public class VaultRewardConfig {
}
