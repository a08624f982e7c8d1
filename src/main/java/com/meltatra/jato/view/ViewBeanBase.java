package com.meltatra.jato.view;

/**
 * <p>
 * ViewBeanBase is the base implementation of ViewBean, the root container
 * of a browser-addressable page. Applications subclass it for each page.
 * </p>
 */
public abstract class ViewBeanBase extends ContainerViewBase implements ViewBean {
    //--------------------------------------------------------------------------
    // Class constants
    //--------------------------------------------------------------------------

    /**
     * Name of the request attribute under which a tag stores the
     * CompleteRequestException that ended the display of the page.
     */
    public static final String DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME =
        "jato.displayEventCompleted";

    /**
     * Name of the request attribute that holds the view bean being displayed.
     */
    public static final String VIEW_BEAN_REQUEST_ATTRIBUTE_NAME =
        "jato.viewBean";
}
