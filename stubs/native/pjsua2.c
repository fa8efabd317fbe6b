/*
 * Stand-in for pjsip's native library libpjsua2.so, which can't be had here. PjsuaService loads
 * it with System.loadLibrary("pjsua2") before it makes its endpoint; the Java stand-in classes in
 * stubs/org/pjsip/pjsua2 do all the work, so this library holds nothing. The build compiles it with
 * the machine's C compiler into target/native, which the tests and the start put on
 * java.library.path.
 */
int pjsua2_stand_in;
