// Stand-in for the Baidu mobile game SDK (not served by any registry): the SDK's result callback.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
