package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {

  private final String a;
  private final GlobalLibraryVersionRegistrar b;

  c_2(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar controller) {
    this.a = a(set);
    this.b = controller;
  }

  static UserAgentPublisher access$400(com.google.firebase.components.ComponentContainer container) {
    return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }

  /**
   * Joins entries as "getLibraryName()/getVersion()" with one space between and none after the
   * last; two entries give
   * "x/1 y/2". An empty set yields an empty string.
   */
  private static String a(Set<LibraryVersion> set) {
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

  public static com.google.firebase.components.Component<UserAgentPublisher> b() {
    com.google.firebase.components.Component.Builder<UserAgentPublisher> builder = com.google.firebase.components.Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(b_2.a());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // The b.getRegisteredVersions() part is added after a single space only when non-empty, so no
    // trailing space appears.
    if (b.getRegisteredVersions().isEmpty()) {
      return a;
    } else {
      return a + " " + a(b.getRegisteredVersions());
    }
  }
}
