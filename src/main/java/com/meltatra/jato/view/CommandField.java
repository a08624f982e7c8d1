package com.meltatra.jato.view;

/**
 * Marks a child view that submits a command, such as a button.
 */
public interface CommandField extends View {
}
