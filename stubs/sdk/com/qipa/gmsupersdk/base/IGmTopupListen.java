// Stand-in for the GM store SDK's top-up button callback.
package com.qipa.gmsupersdk.base;

public interface IGmTopupListen {
    void onTopupClick();
}
