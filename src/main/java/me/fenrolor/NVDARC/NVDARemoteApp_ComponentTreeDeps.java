/*
 * An empty final class with no members or behaviour of its own.
 */
package me.fenrolor.NVDARC;

public final class NVDARemoteApp_ComponentTreeDeps {
}
