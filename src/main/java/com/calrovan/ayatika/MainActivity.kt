/*
 * Hosts the Flutter engine, and widget taps launch this activity.
 */
package com.calrovan.ayatika

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
