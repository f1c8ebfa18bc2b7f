/*
 * Declares an empty class with no fields or methods.
 */
package com.example.hisenses;

public class LeftMenuActivity {
}
