// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.view.d.a.l, the SDK's own obfuscated video ready event.
package com.facebook.ads.internal.view.d.a;

import com.facebook.ads.internal.g.q;

public class l extends q {
}
