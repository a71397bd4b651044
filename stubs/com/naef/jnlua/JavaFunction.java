// Replacement for JNLua, which no registry serves: the Lua work is handed on to LuaJ.
package com.naef.jnlua;

public interface JavaFunction
{
	int invoke(LuaState L);
}
