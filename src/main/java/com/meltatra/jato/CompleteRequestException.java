package com.meltatra.jato;

/**
 * Thrown when the response to the current request has been completed, by a
 * dispatch to another page or a redirect. No more content is to be written
 * for the current page; the servlet treats it as a normal end of the request.
 *
 */
public class CompleteRequestException extends RuntimeException
{
}
