// Stand-in for the channel SDK's GameInforListen callback.
package com.supersdk.common.listen;

public interface GameInforListen {
    void game_info_success(String result);

    void game_info_defeat(String reason);

    void defeat(String reason);
}
