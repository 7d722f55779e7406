/*
 * Declares an empty package-private class with no members.
 */
package com.teldavo.clipboardr;

class EmptyHolder {
}
