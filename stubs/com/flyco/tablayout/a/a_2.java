package com.flyco.tablayout.a;

/**
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), a library no registry serves: one tab's
 * entry under its obfuscated names, a() the title, b() the selected icon, c() the unselected icon.
 */
public interface a_2 {

    String a();

    int b();

    int c();
}
