// Plain stand-in for the engine's runtime (the engine is not rebuilt).
package com.ansca.corona;

public class CoronaRuntime
{
}
