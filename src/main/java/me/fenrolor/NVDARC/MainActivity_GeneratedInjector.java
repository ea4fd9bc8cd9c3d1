/*
 * Declares one injection method, which ActivityC implements to fill MainActivity's dependencies.
 */
package me.fenrolor.NVDARC;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
