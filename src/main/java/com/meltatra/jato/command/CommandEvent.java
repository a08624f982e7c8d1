package com.meltatra.jato.command;

/**
 * Marks an event that carries the arguments of a command invocation.
 *
 */
public interface CommandEvent
{
}
