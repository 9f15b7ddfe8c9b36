// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.d.a.b, the SDK's own obfuscated video completed event.
package com.facebook.ads.internal.view.d.a;

import com.facebook.ads.internal.g.q;

public class b extends q {
}
