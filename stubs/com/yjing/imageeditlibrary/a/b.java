/* Stand-in for the image editor library's delegate holder (obfuscated getInstance/setDelegate). */
package com.yjing.imageeditlibrary.a;

public class b {
    private static final b instance = new b();
    private a delegate;

    public static b a() {
        return instance;
    }

    public void a(a delegate) {
        this.delegate = delegate;
    }
}
