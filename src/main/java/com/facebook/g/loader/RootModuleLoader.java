/*
 * Loads the root module for the running process by reflection: the process name builds the class
 * name generated_rootmodule.<name>ProcessRootModule, which is created through its no-argument
 * constructor. A missing or unconstructible class becomes an IllegalArgumentException.
 */
package com.facebook.g.loader;

import com.facebook.common.process.ProcessInfo;
import com.facebook.inject.RootModule;

public class RootModuleLoader {
  public static RootModule getRootModule(ProcessInfo processInfo) {
    String packagePrefix = "generated_rootmodule";
    String processName = processInfo.getProcessName();

    String className = packagePrefix + "." + processName + "ProcessRootModule";

    try {
      return (RootModule) Class.forName(className).newInstance();
    } catch (InstantiationException | ClassNotFoundException | IllegalAccessException e) {
      throw new IllegalArgumentException("Invalid process name for getting root module: " + processInfo, e);
    }
  }
}
