/*
 * An empty RootModule with the public no-argument constructor that loading by name needs.
 */
package generated_rootmodule;

import com.facebook.inject.RootModule;

/** Root module of the main process; RootModuleLoader loads it by name. */
public class mainProcessRootModule implements RootModule {
  public mainProcessRootModule() {
  }
}
