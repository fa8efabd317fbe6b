package com.flyco.tablayout.a;

/**
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), a library no registry serves: the tab
 * select listener under its obfuscated names, a(position) on select, b(position) on reselect.
 */
public interface b_2 {

    void a(int position);

    void b(int position);
}
