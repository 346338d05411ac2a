package zaldebex.app.consts_a4m.models_a4m;

/**
 * Immutable entry for a streaming host: its upper-cased name and the link the player loads.
 */
public class HostItemA4M {

    private final String name;
    private final String slug;

    public HostItemA4M(String name, String slug) {
        this.name = name;
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
