// Stand-in for the channel SDK's LogoutListen callback.
package com.supersdk.common.listen;

public interface LogoutListen {
    void logout_success(String result);

    void logout_defeat(String reason);

    void defeat(String reason);
}
