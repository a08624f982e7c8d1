package com.meltatra.jato.example;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The example's servlet: its view beans are in this package, so
 * <code>/app/Example</code> serves ExampleViewBean.
 *
 */
public class ExampleServlet
    extends ApplicationServletBase
{
}
