/*
 * Immutable record of one title card, with slug, title, poster, quality, year and extra all as
 * plain text. MoviesFgA4M builds it from scraped HTML and LibraryFgA4M from rows of the library
 * table, whose columns carry the same six names.
 */
package zaldebex.app.consts_a4m.models_a4m;

public class MovieItemA4M {

    private final String slug;
    private final String title;
    private final String poster;
    private final String quality;
    private final String year;
    private final String extra;

    public MovieItemA4M(String slug, String title, String poster, String quality, String year, String extra) {
        this.slug = slug;
        this.title = title;
        this.poster = poster;
        this.quality = quality;
        this.year = year;
        this.extra = extra;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getQuality() {
        return quality;
    }

    public String getYear() {
        return year;
    }

    public String getExtra() {
        return extra;
    }
}
