/*
 * Checks the user agent publisher component inside Firebase's own component runtime, with no app
 * around it. Two library versions are registered as components and must appear in the agent string
 * in order. A version registered later with the global registrar must then be appended as well, so
 * the string is built again on each call.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;

import org.junit.Test;

/** DefaultUserAgentPublisher's component, run by firebase-common's own component runtime. */
public class UserAgentPublisherTest {

    @Test
    public void publishesRegisteredVersionsThenTheGlobalOnes() {
        // Runnable::run runs the runtime's work on the calling thread, the registrar list is
        // empty, and the three components are handed in directly.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run,
                Collections.<ComponentRegistrar>emptyList(),
                DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("x", "1"),
                LibraryVersionComponent.create("y", "2"));
        UserAgentPublisher publisher = runtime.get(UserAgentPublisher.class);

        // Each registered library appears as name/version, separated by a single space.
        assertEquals("x/1 y/2", publisher.getUserAgent());

        // The global registrar is a process-wide singleton, so this version is also seen by any
        // later publisher in the same JVM.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("z", "3");
        assertEquals("x/1 y/2 z/3", publisher.getUserAgent());
    }
}
