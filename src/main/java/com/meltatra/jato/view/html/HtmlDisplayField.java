package com.meltatra.jato.view.html;

import com.meltatra.jato.view.DisplayField;

/**
 * A display field rendered as HTML.
 */
public interface HtmlDisplayField
    extends DisplayField
{
}
