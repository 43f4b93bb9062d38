package it.fw.mktg.web.fwwidget;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int grid_push_left_out=0x7f040002;
        public static final int grid_push_right_out=0x7f040003;
        public static final int layout_wave_scale=0x7f040004;
        public static final int push_left_in=0x7f040005;
        public static final int push_left_out=0x7f040006;
        public static final int push_right_in=0x7f040007;
        public static final int push_right_out=0x7f040008;
        public static final int slide_down=0x7f040009;
        public static final int slide_left=0x7f04000a;
        public static final int slide_right=0x7f04000b;
        public static final int slide_top_to_bottom=0x7f04000c;
        public static final int slide_up=0x7f04000d;
        public static final int wave_scale=0x7f04000e;
    }
    public static final class attr {
        /**  =============================
         AdsWebView
             ============================= 
         */
        public static final int adsUrl=0x7f010002;
        public static final int enableRefresh=0x7f010000;
        public static final int maxHeight=0x7f010003;
        public static final int refreshInterval=0x7f010001;
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int grey=0x7f070003;
        public static final int red=0x7f070002;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int barra=0x7f020000;
        public static final int bg_gallery_button=0x7f020001;
        public static final int bg_head=0x7f020002;
        public static final int bm_bg_grey=0x7f020003;
        public static final int bm_bg_grey_inverted=0x7f020004;
        public static final int btn_next=0x7f020005;
        public static final int btn_next_off=0x7f020006;
        public static final int btn_next_on=0x7f020007;
        public static final int btn_next_sel=0x7f020008;
        public static final int btn_prev=0x7f020009;
        public static final int btn_prev_off=0x7f02000a;
        public static final int btn_prev_on=0x7f02000b;
        public static final int btn_prev_sel=0x7f02000c;
        public static final int chan_boing=0x7f02000d;
        public static final int chan_canale_5=0x7f02000e;
        public static final int chan_coming_soon=0x7f02000f;
        public static final int chan_deejay_tv=0x7f020010;
        public static final int chan_iris=0x7f020011;
        public static final int chan_italia_1=0x7f020012;
        public static final int chan_la_7=0x7f020013;
        public static final int chan_mtv=0x7f020014;
        public static final int chan_rai_4=0x7f020015;
        public static final int chan_rai_gulp=0x7f020016;
        public static final int chan_rai_news_24=0x7f020017;
        public static final int chan_rai_sport_piu=0x7f020018;
        public static final int chan_raidue=0x7f020019;
        public static final int chan_raitre=0x7f02001a;
        public static final int chan_raiuno=0x7f02001b;
        public static final int chan_rete_4=0x7f02001c;
        public static final int chan_sportitalia=0x7f02001d;
        public static final int chan_sportitalia_24=0x7f02001e;
        public static final int cinema=0x7f02001f;
        public static final int common_bg=0x7f020020;
        public static final int container_cinema_list=0x7f020021;
        public static final int container_news_list=0x7f020022;
        public static final int dash_item_spec=0x7f020023;
        public static final int head_browser=0x7f020024;
        public static final int ic_gallery=0x7f020025;
        public static final int ic_gallery_icon=0x7f020026;
        public static final int ic_gocinema=0x7f020027;
        public static final int ic_gocinema_off=0x7f020028;
        public static final int ic_gocinema_on=0x7f020029;
        public static final int ic_menu_home=0x7f02002a;
        public static final int ic_menu_refresh=0x7f02002b;
        public static final int ic_trailer=0x7f02002c;
        public static final int ic_trailer_off=0x7f02002d;
        public static final int ic_trailer_on=0x7f02002e;
        public static final int ic_video_off=0x7f02002f;
        public static final int ic_video_on=0x7f020030;
        public static final int ico_fw=0x7f020031;
        public static final int icon=0x7f020032;
        public static final int icona_notizie=0x7f020033;
        public static final int lente=0x7f020034;
        public static final int linea=0x7f020035;
        public static final int logo=0x7f020036;
        public static final int logo_android=0x7f020037;
        public static final int logo_fw=0x7f020038;
        public static final int m_01=0x7f020039;
        public static final int m_02=0x7f02003a;
        public static final int m_03=0x7f02003b;
        public static final int m_04=0x7f02003c;
        public static final int m_05=0x7f02003d;
        public static final int m_06=0x7f02003e;
        public static final int m_07=0x7f02003f;
        public static final int m_08=0x7f020040;
        public static final int m_09=0x7f020041;
        public static final int m_10=0x7f020042;
        public static final int m_11=0x7f020043;
        public static final int m_12=0x7f020044;
        public static final int m_13=0x7f020045;
        public static final int m_14=0x7f020046;
        public static final int m_donna_01=0x7f020047;
        public static final int m_donna_02=0x7f020048;
        public static final int m_donna_03=0x7f020049;
        public static final int m_donna_04=0x7f02004a;
        public static final int m_donna_05=0x7f02004b;
        public static final int m_donna_off=0x7f02004c;
        public static final int m_donna_sel=0x7f02004d;
        public static final int m_separatoresup_off=0x7f02004e;
        public static final int m_sfondoneve=0x7f02004f;
        public static final int m_sfondonuvole=0x7f020050;
        public static final int m_sfondopioggiab=0x7f020051;
        public static final int m_sfondopioggial=0x7f020052;
        public static final int m_sfondosole=0x7f020053;
        public static final int m_uomo_01=0x7f020054;
        public static final int m_uomo_02=0x7f020055;
        public static final int m_uomo_03=0x7f020056;
        public static final int m_uomo_04=0x7f020057;
        public static final int m_uomo_05=0x7f020058;
        public static final int m_uomo_off=0x7f020059;
        public static final int m_uomo_sel=0x7f02005a;
        public static final int mail=0x7f02005b;
        public static final int meteo=0x7f02005c;
        public static final int mybox=0x7f02005d;
        public static final int oggitv=0x7f02005e;
        public static final int oroscopo=0x7f02005f;
        public static final int scrollbar_vertical_thumb=0x7f020060;
        public static final int scrollbar_vertical_track=0x7f020061;
        public static final int sf_barra=0x7f020062;
        public static final int sf_cubo=0x7f020063;
        public static final int sf_gallery=0x7f020064;
        public static final int sf_gallery_s=0x7f020065;
        public static final int sf_tasti=0x7f020066;
        public static final int sf_testo=0x7f020067;
        public static final int sf_testo_2=0x7f020068;
        public static final int sf_tvcinema=0x7f020069;
        public static final int sf_tvcinema_dither=0x7f02006a;
        public static final int shape_background_black=0x7f02006b;
        public static final int shape_background_chan=0x7f02006c;
        public static final int shape_background_grey_v3=0x7f02006d;
        public static final int shape_background_zodiac_top=0x7f02006e;
        public static final int shape_bg_meteo_text=0x7f02006f;
        public static final int shape_bg_white=0x7f020070;
        public static final int shape_grey_light=0x7f020071;
        public static final int shape_grey_mybox=0x7f020072;
        public static final int shape_grid=0x7f020073;
        public static final int shape_grid_yellow=0x7f020074;
        public static final int shape_ic_trailer=0x7f020075;
        public static final int shape_ice=0x7f020076;
        public static final int shape_list_separator=0x7f020077;
        public static final int shape_m_bg_sup_off=0x7f020078;
        public static final int shape_m_bg_sup_on=0x7f020079;
        public static final int shape_m_bg_under_off=0x7f02007a;
        public static final int shape_m_bg_under_on=0x7f02007b;
        public static final int shape_separator=0x7f02007c;
        public static final int shape_yellow=0x7f02007d;
        public static final int tab_gallery=0x7f02007e;
        public static final int tab_gallery_off=0x7f02007f;
        public static final int tab_gallery_on=0x7f020080;
        public static final int tab_news=0x7f020081;
        public static final int tab_news_off=0x7f020082;
        public static final int tab_news_on=0x7f020083;
        public static final int tab_service_off=0x7f020084;
        public static final int tab_service_on=0x7f020085;
        public static final int tab_services=0x7f020086;
        public static final int tab_sport=0x7f020087;
        public static final int tab_sport_off=0x7f020088;
        public static final int tab_sport_on=0x7f020089;
        public static final int txt_cinema_list=0x7f02008a;
        public static final int txt_news_list=0x7f02008b;
        public static final int z_acquario=0x7f02008c;
        public static final int z_acquario_off=0x7f02008d;
        public static final int z_acquario_on=0x7f02008e;
        public static final int z_ariete=0x7f02008f;
        public static final int z_ariete_off=0x7f020090;
        public static final int z_ariete_on=0x7f020091;
        public static final int z_bilancia=0x7f020092;
        public static final int z_bilancia_off=0x7f020093;
        public static final int z_bilancia_on=0x7f020094;
        public static final int z_cancro=0x7f020095;
        public static final int z_cancro_off=0x7f020096;
        public static final int z_cancro_on=0x7f020097;
        public static final int z_capricorno=0x7f020098;
        public static final int z_capricorno_off=0x7f020099;
        public static final int z_capricorno_on=0x7f02009a;
        public static final int z_gemelli=0x7f02009b;
        public static final int z_gemelli_off=0x7f02009c;
        public static final int z_gemelli_on=0x7f02009d;
        public static final int z_leone=0x7f02009e;
        public static final int z_leone_off=0x7f02009f;
        public static final int z_leone_on=0x7f0200a0;
        public static final int z_pesci=0x7f0200a1;
        public static final int z_pesci_off=0x7f0200a2;
        public static final int z_pesci_on=0x7f0200a3;
        public static final int z_sagittario=0x7f0200a4;
        public static final int z_sagittario_off=0x7f0200a5;
        public static final int z_sagittario_on=0x7f0200a6;
        public static final int z_scorpione=0x7f0200a7;
        public static final int z_scorpione_off=0x7f0200a8;
        public static final int z_scorpione_on=0x7f0200a9;
        public static final int z_toro=0x7f0200aa;
        public static final int z_toro_off=0x7f0200ab;
        public static final int z_toro_on=0x7f0200ac;
        public static final int z_vergine=0x7f0200ad;
        public static final int z_vergine_off=0x7f0200ae;
        public static final int z_vergine_on=0x7f0200af;
        public static final int zodiac_text_spec=0x7f0200b0;
    }
    public static final class id {
        public static final int ArticleViewer=0x7f0a004b;
        public static final int AutoCompleteTextView01=0x7f0a002a;
        public static final int ButtonCancel=0x7f0a0024;
        public static final int ButtonNext=0x7f0a001a;
        public static final int ButtonOk=0x7f0a0023;
        public static final int ButtonPrev=0x7f0a0018;
        public static final int ButtonTrailer=0x7f0a003c;
        public static final int CheckBoxShowPass=0x7f0a0022;
        public static final int EditTextPassword=0x7f0a0021;
        public static final int EditTextUsername=0x7f0a001f;
        public static final int ExpandableListView01=0x7f0a003e;
        public static final int Gallery01=0x7f0a0068;
        public static final int GridViewTrailer=0x7f0a003d;
        public static final int ImageButton01=0x7f0a0055;
        public static final int ImageView01=0x7f0a0002;
        public static final int ImageView02=0x7f0a0045;
        public static final int ImageView03=0x7f0a000a;
        public static final int ImageView04=0x7f0a0042;
        public static final int ImageViewArticleImage=0x7f0a0009;
        public static final int ImageViewChanIcon=0x7f0a0062;
        public static final int ImageViewFemale=0x7f0a002c;
        public static final int ImageViewFilm=0x7f0a005a;
        public static final int ImageViewLente=0x7f0a0059;
        public static final int ImageViewMale=0x7f0a002d;
        public static final int ImageViewMeteoAvatar=0x7f0a0034;
        public static final int ImageViewMeteoIcon=0x7f0a0028;
        public static final int ImageViewPoster=0x7f0a0039;
        public static final int ImageViewSimple=0x7f0a0050;
        public static final int LinearLayout01=0x7f0a0001;
        public static final int LinearLayout02=0x7f0a0003;
        public static final int LinearLayout03=0x7f0a0038;
        public static final int LinearLayout04=0x7f0a0036;
        public static final int LinearLayoutCenter=0x7f0a002e;
        public static final int LinearLayoutCenter_Content=0x7f0a002f;
        public static final int LinearLayoutCenter_Content_Avatar=0x7f0a0033;
        public static final int LinearLayoutCenter_Content_Text=0x7f0a0030;
        public static final int LinearLayoutChanContent=0x7f0a0061;
        public static final int LinearLayoutChanRoot=0x7f0a0064;
        public static final int LinearLayoutContainer=0x7f0a0058;
        public static final int LinearLayoutFooter=0x7f0a0035;
        public static final int LinearLayoutHeader=0x7f0a002b;
        public static final int LinearLayoutRoot=0x7f0a0026;
        public static final int LinearLayoutTrailerContent=0x7f0a0043;
        public static final int ListViewArticleList=0x7f0a004d;
        public static final int ListViewFilm=0x7f0a0057;
        public static final int ListViewServices=0x7f0a004f;
        public static final int ListViewTvContent=0x7f0a0060;
        public static final int ProgressBar01=0x7f0a000f;
        public static final int RelativeLayout01=0x7f0a0000;
        public static final int RelativeLayoutHeader=0x7f0a0040;
        public static final int ScrollView01=0x7f0a0007;
        public static final int SpinnerChan=0x7f0a005f;
        public static final int SpinnerTimeFrame=0x7f0a005e;
        public static final int TableLayout01=0x7f0a0015;
        public static final int TableRow01=0x7f0a0016;
        public static final int TextView01=0x7f0a0004;
        public static final int TextView02=0x7f0a0005;
        public static final int TextView03=0x7f0a0046;
        public static final int TextViewArticleAbstract=0x7f0a000b;
        public static final int TextViewArticleBody=0x7f0a000c;
        public static final int TextViewArticleTitle=0x7f0a0008;
        public static final int TextViewCast=0x7f0a0048;
        public static final int TextViewChan=0x7f0a0063;
        public static final int TextViewCounter=0x7f0a0019;
        public static final int TextViewGenre=0x7f0a005c;
        public static final int TextViewListDate=0x7f0a0056;
        public static final int TextViewLoading=0x7f0a005d;
        public static final int TextViewMeteoDay=0x7f0a0027;
        public static final int TextViewMeteoResultDesc=0x7f0a0032;
        public static final int TextViewMeteoResultHeader=0x7f0a0031;
        public static final int TextViewMeteoTemperature=0x7f0a0029;
        public static final int TextViewMovieCast=0x7f0a003b;
        public static final int TextViewMovieGenre=0x7f0a003a;
        public static final int TextViewMovieTitle=0x7f0a005b;
        public static final int TextViewMyBox=0x7f0a004a;
        public static final int TextViewNoTrailer=0x7f0a0044;
        public static final int TextViewPassLabel=0x7f0a0020;
        public static final int TextViewProg=0x7f0a0066;
        public static final int TextViewPubDate=0x7f0a0041;
        public static final int TextViewRegista=0x7f0a0047;
        public static final int TextViewTime=0x7f0a0065;
        public static final int TextViewTitle=0x7f0a0037;
        public static final int TextViewTrama=0x7f0a0049;
        public static final int TextViewUserLabel=0x7f0a001e;
        public static final int TextViewVersion=0x7f0a0051;
        public static final int TextViewZodiacData=0x7f0a006a;
        public static final int TextViewZodiacTitle=0x7f0a0069;
        public static final int ViewFlipper01=0x7f0a001b;
        public static final int ViewSwitcher01=0x7f0a004c;
        public static final int articlesheet_include=0x7f0a004e;
        public static final int background=0x7f0a006e;
        public static final int d_item_image=0x7f0a0010;
        public static final int d_item_text=0x7f0a0011;
        public static final int del_data=0x7f0a0073;
        public static final int edit_data=0x7f0a0072;
        public static final int edit_menu=0x7f0a0071;
        public static final int exit=0x7f0a006c;
        public static final int g_ImageView01=0x7f0a0014;
        public static final int g_ProgressBar01=0x7f0a0013;
        public static final int g_Root=0x7f0a0012;
        public static final int gallery_navigator_include=0x7f0a0017;
        public static final int icon=0x7f0a001c;
        public static final int info=0x7f0a0074;
        public static final int layout_root=0x7f0a0025;
        public static final int loader=0x7f0a0006;
        public static final int mylocation=0x7f0a0070;
        public static final int progress_splash=0x7f0a0052;
        public static final int refresh=0x7f0a006b;
        public static final int root=0x7f0a000d;
        public static final int searchprovince=0x7f0a006f;
        public static final int share=0x7f0a006d;
        public static final int tabhost=0x7f0a0053;
        public static final int text=0x7f0a001d;
        public static final int webview=0x7f0a000e;
        public static final int webview_banner=0x7f0a003f;
        public static final int webview_banner_cnt=0x7f0a0054;
        public static final int zapweb=0x7f0a0067;
    }
    public static final class layout {
        public static final int article_row=0x7f030000;
        public static final int articlesheet=0x7f030001;
        public static final int browser_v3=0x7f030002;
        public static final int dashboard_item=0x7f030003;
        public static final int g_item_place_holder_v2=0x7f030004;
        public static final int gallery_grid_item=0x7f030005;
        public static final int gallery_grid_v2=0x7f030006;
        public static final int gallery_navigator_include=0x7f030007;
        public static final int gallery_slide=0x7f030008;
        public static final int list_icon_text=0x7f030009;
        public static final int login_dialog=0x7f03000a;
        public static final int login_dialog_dialog=0x7f03000b;
        public static final int meteo_footer_item=0x7f03000c;
        public static final int meteo_search_v2=0x7f03000d;
        public static final int meteo_v2=0x7f03000e;
        public static final int meteo_v3=0x7f03000f;
        public static final int moviesheet_del=0x7f030010;
        public static final int moviesheet_v2=0x7f030011;
        public static final int mybox=0x7f030012;
        public static final int newslist=0x7f030013;
        public static final int services=0x7f030014;
        public static final int simple_image=0x7f030015;
        public static final int splash_v2=0x7f030016;
        public static final int tab=0x7f030017;
        public static final int trailer_row=0x7f030018;
        public static final int trovacinema=0x7f030019;
        public static final int trovacinema_row_v2=0x7f03001a;
        public static final int trovacinema_row_v3=0x7f03001b;
        public static final int tvguide=0x7f03001c;
        public static final int tvguide_chan_v2=0x7f03001d;
        public static final int zapweb=0x7f03001e;
        public static final int zodiac=0x7f03001f;
        public static final int zodiac_item_gallery=0x7f030020;
    }
    public static final class menu {
        public static final int browser=0x7f090000;
        public static final int dashboard=0x7f090001;
        public static final int gallery_slide=0x7f090002;
        public static final int meteo=0x7f090003;
        public static final int mybox=0x7f090004;
    }
    public static final class string {
        public static final int adv_url=0x7f080015;
        public static final int app_name=0x7f080000;
        public static final int btn_ntw_settings=0x7f08000f;
        public static final int common_cancel=0x7f080009;
        public static final int common_network_back=0x7f080007;
        public static final int common_network_error_text=0x7f08000d;
        public static final int common_network_error_text_2=0x7f08000c;
        public static final int common_network_error_title=0x7f08000b;
        public static final int common_network_lost_text=0x7f080004;
        public static final int common_network_lost_title=0x7f080005;
        public static final int common_next=0x7f08000a;
        public static final int common_no_network=0x7f080006;
        public static final int common_ok=0x7f080008;
        public static final int common_service_not_available=0x7f08000e;
        public static final int conf_search_prov_url=0x7f080016;
        public static final int description=0x7f080001;
        public static final int done=0x7f080020;
        public static final int dummy_ads=0x7f080012;
        public static final int geolocator_error=0x7f080010;
        public static final int intent_chooser_title=0x7f080025;
        public static final int loading=0x7f080013;
        public static final int location_pending=0x7f080022;
        public static final int menu_tip=0x7f08001e;
        public static final int meteo_multiple_results=0x7f080024;
        public static final int meteo_not_available=0x7f080011;
        public static final int mybox_confirm_del=0x7f080028;
        public static final int mybox_dialog_title=0x7f080029;
        public static final int mybox_info=0x7f080026;
        public static final int mybox_info_2=0x7f080027;
        public static final int mybox_login_failed=0x7f08002b;
        public static final int mybox_login_in_progress=0x7f08002a;
        public static final int mybox_welcome=0x7f08002c;
        public static final int no_data=0x7f080021;
        public static final int operation_cancelled=0x7f080023;
        public static final int operation_not_supported=0x7f08001f;
        public static final int splash_version=0x7f080014;
        public static final int web_error_msg=0x7f080003;
        public static final int web_error_title=0x7f080002;
        public static final int zap_header_df=0x7f08001b;
        public static final int zap_sheet_cast=0x7f080018;
        public static final int zap_sheet_director=0x7f080017;
        public static final int zap_sheet_story=0x7f080019;
        public static final int zap_sheet_trailer=0x7f08001a;
        public static final int zap_source_df=0x7f08001d;
        public static final int zap_update_date_error=0x7f08001c;
    }
    public static final class style {
        public static final int IconDashboard=0x7f060000;
        public static final int TextViewGridList=0x7f060001;
        public static final int Theme_NoBackground=0x7f060004;
        public static final int ZapSheetItem=0x7f060003;
        public static final int ZapSheetTitle=0x7f060002;
    }
    public static final class styleable {
        /**  attributes for AdsWebView
              <p>Includes the following attributes:</p>
              <table>
              <colgroup align="left" />
              <colgroup align="left" />
              <tr><th>Attribute</th><th>Description</th></tr>
              <tr><td><code>{@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_adsUrl it.fw.mktg.web.fwwidget:adsUrl}</code></td><td></td></tr>
              <tr><td><code>{@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_enableRefresh it.fw.mktg.web.fwwidget:enableRefresh}</code></td><td></td></tr>
              <tr><td><code>{@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_maxHeight it.fw.mktg.web.fwwidget:maxHeight}</code></td><td></td></tr>
              <tr><td><code>{@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_refreshInterval it.fw.mktg.web.fwwidget:refreshInterval}</code></td><td></td></tr>
              </table>
              @see #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_adsUrl
              @see #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_enableRefresh
              @see #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_maxHeight
              @see #it_fw_mktg_web_fwwidget_core_browser_AdsWebView_refreshInterval
         */
        public static final int[] it_fw_mktg_web_fwwidget_core_browser_AdsWebView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link it.fw.mktg.web.fwwidget.R.attr#adsUrl}
          attribute's value can be found in the {@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView} array.

          @attr name it.fw.mktg.web.fwwidget:adsUrl
        */
        public static final int it_fw_mktg_web_fwwidget_core_browser_AdsWebView_adsUrl = 2;
        /**
          <p>This symbol is the offset where the {@link it.fw.mktg.web.fwwidget.R.attr#enableRefresh}
          attribute's value can be found in the {@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView} array.

          @attr name it.fw.mktg.web.fwwidget:enableRefresh
        */
        public static final int it_fw_mktg_web_fwwidget_core_browser_AdsWebView_enableRefresh = 0;
        /**
          <p>This symbol is the offset where the {@link it.fw.mktg.web.fwwidget.R.attr#maxHeight}
          attribute's value can be found in the {@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView} array.

          @attr name it.fw.mktg.web.fwwidget:maxHeight
        */
        public static final int it_fw_mktg_web_fwwidget_core_browser_AdsWebView_maxHeight = 3;
        /**
          <p>This symbol is the offset where the {@link it.fw.mktg.web.fwwidget.R.attr#refreshInterval}
          attribute's value can be found in the {@link #it_fw_mktg_web_fwwidget_core_browser_AdsWebView} array.

          @attr name it.fw.mktg.web.fwwidget:refreshInterval
        */
        public static final int it_fw_mktg_web_fwwidget_core_browser_AdsWebView_refreshInterval = 1;
        /**  ============================
         Gallery1 attributes
         ============================ 
         */
        public static final int[] Gallery1 = {
            0x0101014c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery1} array.

          @attr name android:galleryItemBackground
        */
        public static final int Gallery1_android_galleryItemBackground = 0;
        public static final int[] GalleryTheme = {
            0x0101014c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #GalleryTheme} array.

          @attr name android:galleryItemBackground
        */
        public static final int GalleryTheme_android_galleryItemBackground = 0;
    };
    public static final class xml {
        public static final int dashboard=0x7f050000;
        public static final int services=0x7f050001;
    };
}
