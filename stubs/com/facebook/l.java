// Stand-in for the Facebook SDK's result callback under its shrunk name: a(result) on success,
// a() when cancelled, a(n) on error.
package com.facebook;

public interface l<T> {
    void a(T result);

    void a();

    void a(n error);
}
