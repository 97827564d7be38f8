/*
 * Stateless singleton factory: DefaultUserAgentPublisher.component() registers INSTANCE, and the
 * container calls create to obtain the publisher.
 */
package com.google.firebase.platforminfo;

// Shared factory that builds the DefaultUserAgentPublisher component from a container.
final class UserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {
  private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  /**
   * Private, so INSTANCE is the only object; holding no state, it serves every container.
   */
  private UserAgentPublisherFactory() {}

  public static com.google.firebase.components.ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Builds a DefaultUserAgentPublisher from every LibraryVersion in the container plus
    // GlobalLibraryVersionRegistrar.getInstance().
    return DefaultUserAgentPublisher.create(container);
  }
}
