/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zalrivia.library.basecore.device;

public class DevUpgradeActivity {
}
