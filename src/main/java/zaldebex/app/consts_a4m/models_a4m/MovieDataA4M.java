/*
 * Immutable holder for the detail of one title: display text such as poster, title, quality,
 * rating, year and description; two slugs, one to watch and one for the trailer; casts and genres
 * as NormalItemA4M lists; related titles as MovieItemA4M cards; and a flag telling a movie from
 * other content.
 */
package zaldebex.app.consts_a4m.models_a4m;

import java.util.List;

public class MovieDataA4M {
    private final String poster;
    private final String title;
    private final String quality;
    /**
     * Rating and year are kept as text like every scalar here except is_movie, so no numeric
     * parsing or checks happen.
     */
    private final String rating;
    private final String year;
    private final String description;
    private final String watch_now_slug;
    private final String watch_trailer_slug;

    /**
     * Lists are kept by reference, so later changes to the caller's lists appear through the
     * getters; nothing here checks for null.
     */
    private final List<NormalItemA4M> casts;
    private final List<NormalItemA4M> genres;
    private final List<MovieItemA4M> related;

    private final boolean is_movie;

    public MovieDataA4M(String poster, String title, String quality, String rating,
            String year, String description, String watch_now_slug,
            String watch_trailer_slug, List<NormalItemA4M> casts,
            List<NormalItemA4M> genres, List<MovieItemA4M> related,
            boolean is_movie) {
        this.poster = poster;
        this.title = title;
        this.quality = quality;
        this.rating = rating;
        this.year = year;
        this.description = description;
        this.watch_now_slug = watch_now_slug;
        this.watch_trailer_slug = watch_trailer_slug;
        this.casts = casts;
        this.genres = genres;
        this.related = related;
        this.is_movie = is_movie;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getQuality() {
        return quality;
    }

    public String getRating() {
        return rating;
    }

    public String getYear() {
        return year;
    }

    public String getDescription() {
        return description;
    }

    public String getWatch_now_slug() {
        return watch_now_slug;
    }

    public String getWatch_trailer_slug() {
        return watch_trailer_slug;
    }

    public List<NormalItemA4M> getCasts() {
        return casts;
    }

    public List<NormalItemA4M> getGenres() {
        return genres;
    }

    public List<MovieItemA4M> getRelated() {
        return related;
    }

    public boolean isIs_movie() {
        return is_movie;
    }
}
