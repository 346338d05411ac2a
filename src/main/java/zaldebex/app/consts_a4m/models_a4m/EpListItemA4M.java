package zaldebex.app.consts_a4m.models_a4m;

/**
 * Immutable entry for an episode of a series: its name and the slug of its watch page.
 */
public class EpListItemA4M {

    private final String name;
    private final String slug;

    public EpListItemA4M(String name, String slug) {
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
