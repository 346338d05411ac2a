package zaldebex.app;

/**
 * Helper class that provides static access to the generated resource ID
 * variables that reference the sources in your application.
 */
@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f060039;
    public static final int colorOnPrimary=0x7f06004b;
    public static final int colorOnSecondary=0x7f06004c;
    public static final int colorPrimary=0x7f06004d;
    public static final int colorPrimaryVariant=0x7f06004e;
    public static final int colorSecondary=0x7f06004f;
    public static final int colorSecondaryVariant=0x7f060050;
    public static final int loading_color=0x7f06008c;
    public static final int white=0x7f060283;

    private color() {}
  }
  public static final class dimen {
    public static final int banner_height=0x7f07007e;

    private dimen() {}
  }
  public static final class drawable {
    public static final int applogo__a4m=0x7f08008b;
    public static final int close_ico__a4m=0x7f0800e6;
    public static final int enter_background__a4m=0x7f0800ff;
    public static final int ep_list_item_back__a4m=0x7f080100;
    public static final int eplist_ico__a4m=0x7f080101;
    public static final int home_title_back__a4m=0x7f080104;
    public static final int host_ico__a4m=0x7f080105;
    public static final int ic_stat_onesignal_default=0x7f080110;
    public static final int latest_item_back__a4m=0x7f080111;
    public static final int library_empty_ico__a4m=0x7f080112;
    public static final int library_filled_ico__a4m=0x7f080113;
    public static final int library_ico__a4m=0x7f080114;
    public static final int movie_country_back__a4m=0x7f080127;
    public static final int movie_ico__a4m=0x7f080128;
    public static final int movie_item_extra_back__a4m=0x7f080129;
    public static final int movie_item_year_back__a4m=0x7f08012a;
    public static final int movie_watch_now_back__a4m=0x7f08012b;
    public static final int movie_watch_trailer_back__a4m=0x7f08012c;
    public static final int normal_item_background__a4m=0x7f080138;
    public static final int play_ico__a4m=0x7f080145;
    public static final int quality_back__a4m=0x7f080146;
    public static final int search_ico__a4m=0x7f080147;
    public static final int series_ico__a4m=0x7f080148;
    public static final int splash_btn_back__a4m=0x7f080149;
    public static final int trailer_ico__a4m=0x7f08014e;
    public static final int watch_ico__a4m=0x7f08014f;

    private drawable() {}
  }
  public static final class id {
    public static final int ad_choices_container=0x7f0a0048;
    public static final int ad_unit=0x7f0a004c;
    public static final int cast_all=0x7f0a00aa;
    public static final int container=0x7f0a00c5;
    public static final int enter_now=0x7f0a0100;
    public static final int epList_item_name=0x7f0a0101;
    public static final int epList_loading=0x7f0a0102;
    public static final int epList_recyclerView=0x7f0a0103;
    public static final int epList_toolbar=0x7f0a0104;
    public static final int fanBannerAdContainer=0x7f0a0110;
    public static final int host_item_name=0x7f0a0134;
    public static final int library_empty=0x7f0a0151;
    public static final int library_loading=0x7f0a0152;
    public static final int library_recyclerView=0x7f0a0153;
    public static final int maxBannerAdContainer=0x7f0a0174;
    public static final int mobile_navigation=0x7f0a017a;
    public static final int movie_all=0x7f0a0182;
    public static final int movie_casts=0x7f0a0183;
    public static final int movie_close=0x7f0a0184;
    public static final int movie_description=0x7f0a0185;
    public static final int movie_genres=0x7f0a0186;
    public static final int movie_item_extra=0x7f0a0187;
    public static final int movie_item_poster=0x7f0a0188;
    public static final int movie_item_quality=0x7f0a0189;
    public static final int movie_item_title=0x7f0a018a;
    public static final int movie_item_year=0x7f0a018b;
    public static final int movie_library=0x7f0a018c;
    public static final int movie_loading=0x7f0a018d;
    public static final int movie_poster=0x7f0a018e;
    public static final int movie_related=0x7f0a018f;
    public static final int movie_title=0x7f0a0190;
    public static final int movie_watch_now=0x7f0a0191;
    public static final int movie_watch_trailer=0x7f0a0192;
    public static final int movies_loading=0x7f0a0193;
    public static final int movies_loading_more=0x7f0a0194;
    public static final int movies_recyclerView=0x7f0a0195;
    public static final int nativeAdContainer=0x7f0a01b1;
    public static final int native_ad_body=0x7f0a01b2;
    public static final int native_ad_call_to_action=0x7f0a01b3;
    public static final int native_ad_container=0x7f0a01b4;
    public static final int native_ad_icon=0x7f0a01b6;
    public static final int native_ad_media=0x7f0a01b7;
    public static final int native_ad_social_context=0x7f0a01b8;
    public static final int native_ad_sponsored_label=0x7f0a01b9;
    public static final int native_ad_title=0x7f0a01ba;
    public static final int nav_host_fragment_activity_main=0x7f0a01c8;
    public static final int nav_view=0x7f0a01ca;
    public static final int navigation_library=0x7f0a01d2;
    public static final int navigation_movies=0x7f0a01d3;
    public static final int navigation_search=0x7f0a01d4;
    public static final int navigation_tvShows=0x7f0a01d5;
    public static final int next_all=0x7f0a01d9;
    public static final int next_progressBar=0x7f0a01da;
    public static final int normal_item_name=0x7f0a01df;
    public static final int normal_loading=0x7f0a01e0;
    public static final int normal_loading_more=0x7f0a01e1;
    public static final int normal_recyclerView=0x7f0a01e2;
    public static final int normal_toolbar=0x7f0a01e3;
    public static final int privacy_policy=0x7f0a0203;
    public static final int rate_app=0x7f0a0207;
    public static final int related_all=0x7f0a020a;
    public static final int search_keyword=0x7f0a0227;
    public static final int search_loading=0x7f0a0228;
    public static final int search_rv=0x7f0a022b;
    public static final int series_loading=0x7f0a0231;
    public static final int series_loading_more=0x7f0a0232;
    public static final int series_recyclerView=0x7f0a0233;
    public static final int splash_button=0x7f0a024a;
    public static final int splash_progressBar=0x7f0a024b;
    public static final int splash_textView=0x7f0a024c;
    public static final int watchA_webView=0x7f0a02a8;
    public static final int watch_loading=0x7f0a02a9;
    public static final int watch_recyclerView=0x7f0a02aa;
    public static final int watch_toolbar=0x7f0a02ab;

    private id() {}
  }
  public static final class layout {
    public static final int ac_ep_list__a4m=0x7f0d001c;
    public static final int ac_main__a4m=0x7f0d001d;
    public static final int ac_movie__a4m=0x7f0d001e;
    public static final int ac_next__a4m=0x7f0d001f;
    public static final int ac_normal__a4m=0x7f0d0020;
    public static final int ac_player__a4m=0x7f0d0021;
    public static final int ac_splash__a4m=0x7f0d0022;
    public static final int ac_watch__a4m=0x7f0d0023;
    public static final int ep_list_item__a4m=0x7f0d0042;
    public static final int fg_library__a4m=0x7f0d0043;
    public static final int fg_movies__a4m=0x7f0d0044;
    public static final int fg_search__a4m=0x7f0d0045;
    public static final int fg_series__a4m=0x7f0d0046;
    public static final int host_item__a4m=0x7f0d0047;
    public static final int movie_grid_item__a4m=0x7f0d006d;
    public static final int movie_item__a4m=0x7f0d006e;
    public static final int native_ad_layout__a4m=0x7f0d008d;
    public static final int normal_grid_item__a4m=0x7f0d008e;
    public static final int normal_item__a4m=0x7f0d008f;

    private layout() {}
  }
  public static final class menu {
    public static final int menu__a4m=0x7f0e0001;

    private menu() {}
  }
  public static final class mipmap {
    public static final int zaldebex=0x7f0f0000;

    private mipmap() {}
  }
  public static final class navigation {
    public static final int nav__a4m=0x7f100000;

    private navigation() {}
  }
  public static final class string {
    public static final int app_name=0x7f130052;
    public static final int casts__a4m=0x7f130057;
    public static final int enter_now__a4m=0x7f130070;
    public static final int library_is_empty__a4m=0x7f13007d;
    public static final int privacy__a4m=0x7f1300d5;
    public static final int rate_app__a4m=0x7f1300d6;
    public static final int related__a4m=0x7f1300d7;
    public static final int sub_title_search__a4m=0x7f1300da;
    public static final int title_library__a4m=0x7f1300db;
    public static final int title_movies__a4m=0x7f1300dc;
    public static final int title_search__a4m=0x7f1300dd;
    public static final int title_series__a4m=0x7f1300de;
    public static final int watch_now__a4m=0x7f1300df;
    public static final int watch_trailer__a4m=0x7f1300e0;

    private string() {}
  }
  public static final class style {
    public static final int Theme_ZALDEBEX=0x7f140220;
    public static final int Theme_ZALDEBEX_ActionBarNo=0x7f140221;
    public static final int Theme_ZALDEBEX_AppBarOverlay=0x7f140222;
    public static final int Theme_ZALDEBEX_Full=0x7f140223;
    public static final int Theme_ZALDEBEX_MenuTitle=0x7f140224;
    public static final int Theme_ZALDEBEX_PopupOverlay=0x7f140225;
    public static final int Theme_ZALDEBEX_WindowTitle=0x7f140226;

    private style() {}
  }
  public static final class xml {
    public static final int backup_rules=0x7f160000;
    public static final int data_extraction_rules=0x7f160001;

    private xml() {}
  }
}
