/*
 * Immutable holder for an app-wide configuration record. It keeps links, labels, a message and a
 * notification app id as text, feature switches as flags, two ints and two lists of AdModelA4M for
 * the "fan" and "max" ad groups. Field names are snake_case and match the getters' suffixes, which
 * is the form a name-based JSON mapper reads.
 */
package zaldebex.app.consts_a4m.models_a4m;

import java.util.List;

public class AppDataA4M {

    private final String app_package_name;
    private final String network;
    private final String btn_label;
    private final String btn_link;
    private final String privacy_link;
    private final String app_message;
    private final String home_link;
    private final String one_signal_app_id;

    private final boolean app_active;
    private final boolean next_activity;
    private final boolean btn_active;
    private final boolean btn_skip;
    private final boolean ads_allowed;

    /**
     * Same names as the "timer" and "counter" ints in the "configs" preferences, where the
     * fragments use timer as a delay in milliseconds before loading lists and AskHelperA4M uses
     * counter as the upper bound of the attempt cycle.
     */
    private final int timer;
    private final int counter;

    /**
     * The lists are stored as given, not copied, so changes to the caller's list show through
     * getFan and getMax; nothing here checks for null.
     */
    private final List<AdModelA4M> fan;
    private final List<AdModelA4M> max;

    /**
     * Every value is taken as passed, with no range or null checks, so a zero timer or counter and
     * empty strings are kept unchanged.
     */
    public AppDataA4M(String app_package_name, String network, String btn_label,
            String btn_link, String privacy_link, String app_message,
            String home_link, String one_signal_app_id, boolean app_active,
            boolean next_activity, boolean btn_active, boolean btn_skip,
            boolean ads_allowed, int timer, int counter, List<AdModelA4M> fan,
            List<AdModelA4M> max) {
        this.app_package_name = app_package_name;
        this.network = network;
        this.btn_label = btn_label;
        this.btn_link = btn_link;
        this.privacy_link = privacy_link;
        this.app_message = app_message;
        this.home_link = home_link;
        this.one_signal_app_id = one_signal_app_id;
        this.app_active = app_active;
        this.next_activity = next_activity;
        this.btn_active = btn_active;
        this.btn_skip = btn_skip;
        this.ads_allowed = ads_allowed;
        this.timer = timer;
        this.counter = counter;
        this.fan = fan;
        this.max = max;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public String getNetwork() {
        return network;
    }

    public String getBtn_label() {
        return btn_label;
    }

    public String getBtn_link() {
        return btn_link;
    }

    public String getPrivacy_link() {
        return privacy_link;
    }

    public String getApp_message() {
        return app_message;
    }

    public String getHome_link() {
        return home_link;
    }

    public String getOne_signal_app_id() {
        return one_signal_app_id;
    }

    public boolean isApp_active() {
        return app_active;
    }

    public boolean isNext_activity() {
        return next_activity;
    }

    public boolean isBtn_active() {
        return btn_active;
    }

    public boolean isBtn_skip() {
        return btn_skip;
    }

    public boolean isAds_allowed() {
        return ads_allowed;
    }

    public int getTimer() {
        return timer;
    }

    public int getCounter() {
        return counter;
    }

    public List<AdModelA4M> getFan() {
        return fan;
    }

    public List<AdModelA4M> getMax() {
        return max;
    }
}
