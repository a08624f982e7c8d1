package com.meltatra.jato.view;

/**
 * Marks the invocation of a command in a view.
 */
public interface ViewInvocation {
}
