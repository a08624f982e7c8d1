package com.meltatra.jato.view;

/**
 * Describes a display field; passed to the field constructors.
 */
public interface DisplayFieldDescriptor {
}
