/*
 * Tapjoy daily reward callback: when the ad response arrives, it shows the daily reward ad through
 * the shared TapjoyConnect instance; a failure does nothing.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDailyRewardAdNotifier;

final class TapjoyRewardNotifier
  implements TapjoyDailyRewardAdNotifier
{
  final AdServer server;

  TapjoyRewardNotifier(AdServer server)
  {
    this.server = server;
  }

  @Override
  public final void getDailyRewardAdResponse()
  {
    TapjoyConnect.getTapjoyConnectInstance().showDailyRewardAd();
  }

  @Override
  public final void getDailyRewardAdResponseFailed(int errorCode)
  {
  }
}
