/*
 * Empty abstract Service base; it adds no members to Service.
 */
package com.zalvarex.licensing;

import android.app.Service;

public abstract class GeckoLicensingService extends Service {
}
