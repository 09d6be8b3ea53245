// Stand-in for the Play Games sign-in listener under its shrunk names: a() when a sign-in fails,
// b() when it succeeds.
package com.google.pay.game;

public interface b_2 {
    void a();

    void b();
}
