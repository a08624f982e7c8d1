package com.meltatra.jato.view;

/**
 * Marks a view that handles web actions.
 */
public interface WebActionHandler {
}
