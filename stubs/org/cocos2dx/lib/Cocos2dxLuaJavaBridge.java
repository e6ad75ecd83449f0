// Stand-in for the Cocos2d-x Lua bridge: no Lua scripts here; it keeps each call where a run can read it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    // Each call as "function(value)", in order.
    public static final List<String> calls = new ArrayList<>();

    /**
     * Only records the call; the engine's version is native, runs the Lua global and returns an
     * int.
     */
    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(luaFunctionName + "(" + value + ")");
    }
}
