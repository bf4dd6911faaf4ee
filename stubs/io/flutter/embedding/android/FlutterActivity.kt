// Stand-in for the Flutter engine's host activity, which is not rebuilt here: a plain Activity.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
