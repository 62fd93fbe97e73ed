/*
 * Stand-in for Crashlytics (com.crashlytics.android, a Fabric kit), which no registry serves: a
 * plain kit that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
