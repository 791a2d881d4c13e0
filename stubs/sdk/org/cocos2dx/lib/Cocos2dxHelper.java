// Stand-in for the Cocos2d-x engine's helper: there is no Lua runtime, so each chunk handed to it
// is logged under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

    public static void excuteLuaCode(String luaCode) {
        Log.i("Lua", luaCode);
    }
}
