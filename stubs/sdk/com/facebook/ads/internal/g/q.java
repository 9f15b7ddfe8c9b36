// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.g.q, the SDK's own obfuscated base of the events its
// views publish.
package com.facebook.ads.internal.g;

public abstract class q {
}
