// Stand-in for the GM store SDK's store kinds.
package com.qipa.gmsupersdk.constant;

public enum FunctionType {
    GMStore, SuperDiscount, ResourcesStore
}
