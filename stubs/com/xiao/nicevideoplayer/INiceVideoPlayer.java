package com.xiao.nicevideoplayer;

import java.util.Map;

/**
 * Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), a library no registry serves: what a
 * controller can ask of its player, under the obfuscated names the controllers use.
 * a(url, headers) sets the source; a() starts, b() restarts, c() pauses, b(position) seeks;
 * d() idle, e() preparing, f() prepared, g() buffering while playing, h() buffering while paused,
 * i() playing, j() paused, k() error, l() completed; m() full screen, n() tiny window, o() normal;
 * p()/q() enter/exit full screen, r()/s() enter/exit tiny window, t() releases the media player
 * and u() releases everything.
 */
public interface INiceVideoPlayer {

    void a(String url, Map<String, String> headers);

    void a();

    void b();

    void c();

    void b(long position);

    boolean d();

    boolean e();

    boolean f();

    boolean g();

    boolean h();

    boolean i();

    boolean j();

    boolean k();

    boolean l();

    boolean m();

    boolean n();

    boolean o();

    void p();

    boolean q();

    void r();

    boolean s();

    void t();

    void u();

    int getDuration();

    long getCurrentPosition();

    int getBufferPercentage();
}
