/*
 * Builds the user-agent string for the platform-info component from library name/version pairs
 * found in the component container, plus any held by GlobalLibraryVersionRegistrar. component()
 * declares the LibraryVersion set dependency and names UserAgentPublisherFactory, whose create
 * calls create here. The container set is formatted once in the constructor, while the global part
 * is read afresh on every getUserAgent call.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String userAgent;
  private final GlobalLibraryVersionRegistrar globalRegistrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar globalRegistrar) {
    // Formatted once, so the container's LibraryVersion entries are fixed for this instance; only
    // the global registrar part can change later.
    this.userAgent = toUserAgent(set);
    this.globalRegistrar = globalRegistrar;
  }

  static UserAgentPublisher create(com.google.firebase.components.ComponentContainer container) {
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }

  /**
   * Joins entries as "getLibraryName()/getVersion()" with one space between and none after the
   * last; two entries give
   * "x/1 y/2". An empty set yields an empty string.
   */
  private static String toUserAgent(Set<LibraryVersion> set) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = set.iterator();
    while (iterator.hasNext()) {
      LibraryVersion versionInfo = iterator.next();
      builder.append(versionInfo.getLibraryName());
      builder.append('/');
      builder.append(versionInfo.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static com.google.firebase.components.Component<UserAgentPublisher> component() {
    com.google.firebase.components.Component.Builder<UserAgentPublisher> builder = com.google.firebase.components.Component.builder(UserAgentPublisher.class);
    // Declaring the set dependency makes the container supply every LibraryVersion component to
    // container.setOf in create.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(UserAgentPublisherFactory.getInstance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // The globalRegistrar.getRegisteredVersions() part is added after a single space only when
    // non-empty, so no trailing space appears.
    if (globalRegistrar.getRegisteredVersions().isEmpty()) {
      return userAgent;
    } else {
      return userAgent + " " + toUserAgent(globalRegistrar.getRegisteredVersions());
    }
  }
}
