// Stand-in for the channel SDK's LoginListen callback.
package com.supersdk.common.listen;

public interface LoginListen {
    void login_success(String result);

    void login_defeat(String reason);

    void defeat(String reason);
}
