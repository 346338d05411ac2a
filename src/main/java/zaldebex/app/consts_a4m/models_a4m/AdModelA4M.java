/*
 * Immutable holder for one ad placement: a name, a unit id and an on/off flag, built by Gson from
 * the JSON stored in the "fan" and "max" preference files.
 */
package zaldebex.app.consts_a4m.models_a4m;

public class AdModelA4M {

    private final String ad_name;
    private final String ad_unit;
    private final boolean active;

    public AdModelA4M(String ad_name, String ad_unit, boolean active) {
        this.ad_name = ad_name;
        this.ad_unit = ad_unit;
        this.active = active;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_unit() {
        return ad_unit;
    }

    public boolean isActive() {
        return active;
    }
}
