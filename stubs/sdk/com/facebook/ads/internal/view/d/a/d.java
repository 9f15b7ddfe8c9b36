// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.d.a.d, the SDK's own obfuscated video error event.
package com.facebook.ads.internal.view.d.a;

import com.facebook.ads.internal.g.q;

public class d extends q {
}
