package com.google.firebase.platforminfo;

// Shared factory that builds the c_2 component from a container.
final class b_2 implements com.google.firebase.components.ComponentFactory {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.ComponentFactory a() {
    return a;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Builds a c_2 from every LibraryVersion in the container plus
    // GlobalLibraryVersionRegistrar.getInstance().
    return c_2.access$400(container);
  }
}
