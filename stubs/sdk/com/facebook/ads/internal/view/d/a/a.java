// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.d.a.a, the SDK's own obfuscated video impression event.
package com.facebook.ads.internal.view.d.a;

import com.facebook.ads.internal.g.q;

public class a extends q {
}
