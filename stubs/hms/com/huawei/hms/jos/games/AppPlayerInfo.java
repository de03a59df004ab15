// Stand-in for HMS games (not on Maven Central): the role the game reports.
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String rank;
    public String area;
    public String playerId;
    public String role;
    public String sociaty;
}
