// Stand-in for the Baidu mobile game SDK (not served by any registry): the settings init takes.
package com.baidu.gamesdk;

public class BDGameSDKSetting {

    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    int appID;
    String appKey;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The stand-in talks to no server. */
    public void setDomain(Domain domain) {
    }

    /** The stand-in shows no screen of its own. */
    public void setOrientation(Orientation orientation) {
    }
}
