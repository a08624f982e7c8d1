package com.meltatra.jato.view.html;

import java.util.ArrayList;

/**
 * The list of <code>Option</code>s of a <code>SelectableGroup</code>.
 */
public class OptionList
    extends ArrayList
{
}
