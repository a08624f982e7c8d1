package com.meltatra.jato.model;

/**
 * Thrown when a model cannot carry out a control operation, such as moving
 * its row cursor.
 *
 */
public class ModelControlException extends Exception
{
}
