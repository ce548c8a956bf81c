package com.facebook.inject;

/** The module set of one process, loaded by name by RootModuleLoader. */
public interface RootModule {
}
