// Stand-in for HUAWEI Mobile Services (not the vendor's code): the pending result of a game login.
package com.huawei.hms.support.api.game;

public class GameLoginResult {
}
