package com.meltatra.jato;

/**
 * Thrown by a view bean's securityCheck() to deny the current request.
 *
 */
public class SecurityCheckException extends Exception
{
}
