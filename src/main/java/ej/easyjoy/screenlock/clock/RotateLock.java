/*
 * Declares RotateLock, an empty class with no fields or methods.
 */
package ej.easyjoy.screenlock.clock;

public class RotateLock {
}
