/*
 * Declares one injection method, which SingletonC implements to inject the NVDARemoteApp instance.
 */
package me.fenrolor.NVDARC;

public interface NVDARemoteApp_GeneratedInjector {
  void injectNVDARemoteApp(NVDARemoteApp nVDARemoteApp);
}
