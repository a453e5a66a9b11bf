package com.alvador.fengniao.sdk.framework;

/**
 * The game role handed to the channel's submitRoleData; the channel reads nothing from it.
 */
public class PoolRoleInfo {
}
