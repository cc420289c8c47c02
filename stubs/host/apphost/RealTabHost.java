/*
 * Part of the Android host stand-in: Robolectric's own TabHost shadow adds no tab views, so the
 * app's tab hosts would have none. This shadow (named in robolectric.properties) lets the real
 * TabHost code run.
 */
package apphost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
