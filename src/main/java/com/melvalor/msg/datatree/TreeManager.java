/*
 * Declares an empty class with no fields or methods.
 */
package com.melvalor.msg.datatree;

public class TreeManager {
}
