package com.google.firebase.g;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements g {

  private final String a;
  private final d_2 b;

  c_2(Set<e_2> set, d_2 controller) {
    this.a = a(set);
    this.b = controller;
  }

  static g access$400(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(e_2.class), d_2.b());
  }

  /**
   * Joins entries as "a()/b()" with one space between and none after the last; two entries give
   * "x/1 y/2". An empty set yields an empty string.
   */
  private static String a(Set<e_2> set) {
    StringBuilder builder = new StringBuilder();
    Iterator<e_2> iterator = set.iterator();
    while (iterator.hasNext()) {
      e_2 versionInfo = iterator.next();
      builder.append(versionInfo.a());
      builder.append('/');
      builder.append(versionInfo.b());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static com.google.firebase.components.d_2<g> b() {
    com.google.firebase.components.d_2.b_2<g> builder = com.google.firebase.components.d_2.a(g.class);
    builder.a(n.c(e_2.class));
    builder.a(b_2.a());
    return builder.b();
  }

  @Override
  public String a() {
    // The b.a() part is added after a single space only when non-empty, so no trailing space
    // appears.
    if (b.a().isEmpty()) {
      return a;
    } else {
      return a + " " + a(b.a());
    }
  }
}
