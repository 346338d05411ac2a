package zaldebex.app.consts_a4m.models_a4m;

/**
 * Immutable entry for a genre or cast link on a title page: its name and the slug of its listing.
 */
public class NormalItemA4M {

    private final String name;
    private final String slug;

    public NormalItemA4M(String name, String slug) {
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
