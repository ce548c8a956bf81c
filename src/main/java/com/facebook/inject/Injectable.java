package com.facebook.inject;

/** Marks a class whose fields are filled by InjectorRegistry.inject. */
public interface Injectable {
}
