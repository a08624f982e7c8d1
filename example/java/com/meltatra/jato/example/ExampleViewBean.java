package com.meltatra.jato.example;

import com.meltatra.jato.NavigationException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.CheckBox;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroupImpl;

/**
 * The example's page: a check box, a choice of colours, a save command and
 * a tree. Rendered by <code>/example.jsp</code>.
 */
public class ExampleViewBean extends ViewBeanBase {

    /**
     * Creates the page and registers its children.
     */
    public ExampleViewBean() {
        super("Example");
        setDefaultDisplayURL("/example.jsp");
        // Each registered name needs a matching branch in createChild; for any other name
        // createChild returns null.
        registerChild("agree", CheckBox.class);
        registerChild("color", SelectableGroupImpl.class);
        registerChild("save", SaveCommand.class);
        registerChild("tree", ExampleTreeView.class);
    }

    /**
     * Creates the child of the given name.
     */
    protected View createChild(String name) {
        if (name.equals("agree"))
            return new CheckBox(this, name, "Y", "N", false);
        if (name.equals("color")) {
            OptionList options = new OptionList();
            options.add(new Option("Red", "red"));
            options.add(new Option("Green", "green"));
            options.add(new Option("Blue", "blue"));
            // The cast picks the constructor that takes an Object. "red" is one of the option
            // values, so Red is selected at first.
            return new SelectableGroupImpl(this, name, (Object)"red", options);
        }
        if (name.equals("save"))
            return new SaveCommand(this, name);
        if (name.equals("tree"))
            return new ExampleTreeView(this, name);
        return null;
    }

    /**
     * Handles the save command: writes a message and shows the page again.
     */
    public void handleSaveRequest(RequestContext context) throws NavigationException {
        // The message is built from the fields' display values.
        appMessage("Saved: agree=" + getDisplayFieldStringValue("agree") +
            ", color=" + getDisplayFieldStringValue("color"));
        // Shows this page again with the message. The handler has to produce the response itself.
        forwardTo(context);
    }

    /**
     * The command child that the form's submit button names.
     */
    public static class SaveCommand extends ViewBase implements CommandField {
        /**
         * Creates the command child.
         */
        public SaveCommand(View parent, String name) {
            super(parent, name);
        }
    }
}
