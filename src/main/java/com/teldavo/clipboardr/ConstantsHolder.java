/*
 * An empty final class that declares no fields or methods.
 */
package com.teldavo.clipboardr;

public final class ConstantsHolder {
}
