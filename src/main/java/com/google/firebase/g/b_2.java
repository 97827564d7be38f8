package com.google.firebase.g;

// Shared factory that builds the c_2 component from a container.
final class b_2 implements com.google.firebase.components.g {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.g a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    // Builds a c_2 from every e_2 in the container plus d_2.b().
    return c_2.access$400(container);
  }
}
