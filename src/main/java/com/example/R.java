package com.example;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {}

        public static int black = 2130837506;
        public static int purple_200 = 2130837511;
        public static int purple_500 = 2130837512;
        public static int purple_700 = 2130837513;
        public static int teal_200 = 2130837514;
        public static int teal_700 = 2130837515;
        public static int white = 2130837518;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_bot = 2130968576;
        public static int ic_dark_mode = 2130968583;
        public static int ic_fire = 2130968584;
        public static int ic_group = 2130968585;
        public static int ic_launcher_background = 2130968586;
        public static int ic_launcher_foreground = 2130968587;
        public static int ic_light_mode = 2130968588;
        public static int ic_restart = 2130968589;
        public static int ic_sparkle = 2130968590;
        public static int ic_trophy = 2130968591;
        public static int ic_volume_off = 2130968592;
        public static int ic_volume_up = 2130968593;
        public static int img_cards_icon_fg_1796574274159 = 2130968594;
    }

    public static final class font {
        private font() {}

        public static int fredoka = 2131034112;
        public static int plus_jakarta_sans = 2131034113;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;
    }

    public static final class string {
        private string() {}

        public static int action_deal_again = 2131361792;
        public static int action_draw_card = 2131361793;
        public static int action_sort_hand = 2131361794;
        public static int app_name = 2131361796;
        public static int app_tagline = 2131361797;
        public static int bot_east = 2131361798;
        public static int bot_north = 2131361799;
        public static int bot_rival = 2131361800;
        public static int bot_west = 2131361801;
        public static int card_count_one = 2131361809;
        public static int cards_count = 2131361810;
        public static int cd_draw_pile = 2131361811;
        public static int cd_new_deal = 2131361812;
        public static int cd_sort_hand = 2131361813;
        public static int cd_sound_off = 2131361814;
        public static int cd_sound_on = 2131361815;
        public static int cd_switch_dark_theme = 2131361816;
        public static int cd_switch_light_theme = 2131361817;
        public static int event_drew_card = 2131361823;
        public static int event_played_card = 2131361824;
        public static int event_played_plus2 = 2131361825;
        public static int event_played_skip = 2131361826;
        public static int event_played_wild = 2131361827;
        public static int event_reshuffled = 2131361828;
        public static int footer_brand_friendsbuddy = 2131361829;
        public static int footer_brand_wbms = 2131361830;
        public static int footer_middle = 2131361831;
        public static int footer_prefix = 2131361832;
        public static int footer_url_friendsbuddy = 2131361833;
        public static int footer_url_wbms = 2131361834;
        public static int label_active_suit = 2131361837;
        public static int label_deck = 2131361838;
        public static int label_score = 2131361839;
        public static int label_wins = 2131361840;
        public static int label_your_hand = 2131361841;
        public static int lose_title = 2131361842;
        public static int player_you = 2131361902;
        public static int prompt_bot_turn = 2131361903;
        public static int prompt_must_draw = 2131361904;
        public static int prompt_your_turn = 2131361905;
        public static int round_points_awarded = 2131361908;
        public static int rules_action = 2131361909;
        public static int rules_classic = 2131361910;
        public static int suit_clubs = 2131361916;
        public static int suit_diamonds = 2131361917;
        public static int suit_hearts = 2131361918;
        public static int suit_spades = 2131361919;
        public static int table_1v1 = 2131361922;
        public static int table_4p = 2131361923;
        public static int wild_subtitle = 2131361927;
        public static int wild_title = 2131361928;
        public static int win_title = 2131361929;
    }

    public static final class style {
        private style() {}

        public static int Theme_MyApplication = 2131427338;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
    }
}
