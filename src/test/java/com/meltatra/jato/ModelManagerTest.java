/*
 * Checks that ModelManager resolves a model interface to the class registered for it in
 * ModelTypeMapBase and caches instances by name within one manager. It also checks that a model
 * asked for with session storage is written to the HttpSession only when the request context
 * notifies its completion listeners. The static block adds the interface mapping through a static
 * method before any test builds its map.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ModelManagerTest {

    public interface AccountModel extends Model {
    }

    public static class AccountModelImpl extends DefaultModel implements AccountModel {
    }

    static {
        ModelTypeMapBase.addModelInterfaceMapping(AccountModel.class, AccountModelImpl.class);
    }

    /**
     * Each call wraps a fresh request in the given session, standing in for successive requests
     * from one user.
     */
    private static RequestContextImpl context(MockHttpSession session) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        return new RequestContextImpl("app", null, request, new MockHttpServletResponse());
    }

    @Test
    public void interfaceResolvesToItsMappedClassAndIsCachedByName() {
        ModelManager manager = new ModelManager(context(new MockHttpSession()), new ModelTypeMapBase());
        Model model = manager.getModel(AccountModel.class);
        assertTrue(model instanceof AccountModelImpl);
        // With no name given, the model is named after the interface's fully qualified class name.
        assertEquals(AccountModel.class.getName(), model.getName());
        assertSame(model, manager.getModel(AccountModel.class));
        // A different name yields a separate instance of the same mapped class.
        assertNotSame(model, manager.getModel(AccountModel.class, "other"));
        try {
            // Model itself has no mapping, so the lookup fails with an Error rather than an
            // Exception.
            manager.getModel(Model.class);
            fail();
        } catch (Error expected) {
        }
    }

    @Test
    public void sessionableModelIsSavedAtRequestCompleteAndRestored() {
        MockHttpSession session = new MockHttpSession();
        RequestContextImpl first = context(session);
        ModelManager manager = new ModelManager(first, new ModelTypeMapBase());
        Model model = manager.getModel(DefaultModel.class, "state", true, true);
        model.setValue("x", "1");
        // Until completion the model is held only by the manager.
        assertEquals(null, session.getAttribute("state"));
        // Completion triggers the save, under the model's name "state".
        first.notifyRequestCompletionListeners();
        assertSame(model, session.getAttribute("state"));

        ModelManager next = new ModelManager(context(session), new ModelTypeMapBase());
        // A new manager on the same session, with the third argument true, returns the stored
        // model with its value.
        assertEquals("1", next.getModel(DefaultModel.class, "state", true).getValue("x"));
        // With false, the manager gives a fresh model whose "x" is unset.
        assertEquals(null, new ModelManager(context(session), new ModelTypeMapBase())
            .getModel(DefaultModel.class, "state", false).getValue("x"));
    }
}
