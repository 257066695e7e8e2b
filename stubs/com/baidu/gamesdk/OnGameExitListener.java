// Stand-in for the Baidu mobile game SDK (not served by any registry): told when the player exits.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
