// Replacement for JNLua, which no registry serves: a stack of values over LuaJ, which does the
// Lua work. Index 1 counts up from the bottom, -1 down from the top; past the stack reads nil.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState
{
	public final Globals globals;
	private final List<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState() {this(JsePlatform.standardGlobals());}

	private LuaState(Globals globals) {this.globals = globals;}

	private LuaValue get(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public boolean isString(int index) {return get(index).isstring();}

	public String checkString(int index) {return get(index).checkjstring();}

	public boolean isTable(int index) {return get(index).istable();}

	public void checkType(int index, LuaType type) {
		// Throws LuaJ's LuaError here, where JNLua raises its own LuaRuntimeException.
		if (type(index) != type)
			throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase() + " expected)");
	}

	public LuaType type(int index) {return LuaType.values()[get(index).type()];}

	public int toInteger(int index) {return get(index).toint();}

	public boolean toBoolean(int index) {return get(index).toboolean();}

	public void pushValue(int index) {stack.add(get(index));}

	public void pushNil() {stack.add(LuaValue.NIL);}

	public void pop(int count) {
		for (int i = 0; i < count; i++)
			stack.remove(stack.size() - 1);
	}

	public boolean next(int index) {
		LuaValue table = get(index);
		Varargs entry = table.next(stack.remove(stack.size() - 1));
		if (entry.arg1().isnil())
			return false;
		stack.add(entry.arg1());
		stack.add(entry.arg(2));
		return true;
	}

	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions)
			module.set(function.getName(), toFunction(function));
		stack.add(module);
	}

	/** A Lua function that runs f on a new state holding the call's arguments, and returns its top values. */
	public LuaValue toFunction(final JavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				LuaState L = new LuaState(globals);
				for (int i = 1; i <= args.narg(); i++)
					L.stack.add(args.arg(i));
				int count = f.invoke(L);
				List<LuaValue> top = L.stack.subList(L.stack.size() - count, L.stack.size());
				return LuaValue.varargsOf(top.toArray(new LuaValue[count]));
			}
		};
	}
}
