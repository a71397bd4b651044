// Replacement for JNLua, which no registry serves: the Lua work is handed on to LuaJ.
package com.naef.jnlua;

/** In this order the ordinal is LuaJ's type() code. */
public enum LuaType
{
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
