/*
 * Part of the Android host stand-in: lets the real TabHost.TabSpec code run (see RealTabHost).
 */
package apphost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
