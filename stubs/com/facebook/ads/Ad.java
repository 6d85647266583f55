// Stand-in for the Facebook Audience Network SDK (not served). No ad service is reached: nothing ever fills.
package com.facebook.ads;

public interface Ad {
}
