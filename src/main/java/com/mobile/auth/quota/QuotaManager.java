/*
 * Enforces a per-period usage limit. A QuotaConfig is loaded from storage at construction and can
 * be replaced through setConfig; it supplies the period and the limit. A stored counter keyed by
 * PeriodKeys.forPeriod tracks use. Callers check isWithinQuota before an action and call
 * recordUsage after it, and all three methods lock the instance.
 */
package com.mobile.auth.quota;

import android.content.Context;

import com.mobile.auth.limit.QuotaConfig;
import com.mobile.auth.storage.PeriodKeys;
import com.mobile.auth.storage.StorageHelper;

public class QuotaManager implements QuotaPolicy {

    private static volatile QuotaManager instance;

    private Context context;

    private QuotaConfig config;

    public QuotaManager(Context context) {
        this.context = context;
        this.config = StorageHelper.loadConfig(context);
    }

    /**
     * Keeps the context passed on the first call; contexts passed on later calls are ignored.
     */
    public static QuotaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (QuotaManager.class) {
                if (instance == null) {
                    instance = new QuotaManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void setConfig(QuotaConfig config) {
        if (config != null) {
            this.config = config;
            StorageHelper.saveConfig(context, config);
        }
    }

    @Override
    public synchronized boolean isWithinQuota() {
        // No usable limit configured: always allowed
        if (config == null || !config.isEnabled() || config.getPeriod() <= 0) {
            return true;
        }

        String key = PeriodKeys.forPeriod(config.getPeriod());
        // Allowed while the stored count is below the limit: with limit 3, counts 0 to 2 pass and
        // 3 fails.
        return StorageHelper.getCount(context, key) < config.getLimit();
    }

    public synchronized void recordUsage() {
        if (config == null || !config.isEnabled() || config.getPeriod() <= 0) {
            return;
        }

        String key = PeriodKeys.forPeriod(config.getPeriod());
        StorageHelper.increment(context, key);
    }
}
