/* Stand-in for the image editor library's delegate type (obfuscated name). */
package com.yjing.imageeditlibrary.a;

public interface a {
}
