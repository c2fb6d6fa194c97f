/*
 * Collects the server endpoints the app calls as static string constants. Each endpoint joins the
 * fangwen_path base with a query to ios.php, whose g, m and a parameters pick the group, module
 * and action. path is a separate base for images. Callers read the fields directly, and nothing
 * here sends a request. The one mutable field, city, is copied from UrlConstants.currentCity once,
 * when the class is first initialized.
 */
package com.dordelia.dordelia.util;

import com.dordelia.dordelia.util.UrlConstants;

public class AddressUtil {
    /**
     * Because the value is taken at class initialization, a later change to
     * UrlConstants.currentCity does not show up here unless code assigns this field again.
     */
    public static String city = UrlConstants.currentCity;
    /**
     * This is the prefix for every endpoint below. It ends with a slash, so each endpoint appends
     * ios.php directly.
     */
    public static final String fangwen_path = "http://api.photo-studio.example/";
    /**图片服务器地址*/
    public static final String path = "http://img.photo-studio.example/";
    /**   首页*/
    public static final String homePage = fangwen_path+"ios.php?g=android&m=index&a=news_index";
    /**   购物(太贴)*/
    public static final String shopping = fangwen_path+"ios.php?g=Android&m=Index&a=shop";
    /** 个人登录*/
    public static final String login = fangwen_path+"ios.php?g=Android&m=User&a=checkuser";
    /** 个人信息 */
    public static final String userinfo = fangwen_path+"ios.php?g=Android&m=User&a=userinfo";
    /** 联系电话 */
    public static final String selectPhone = fangwen_path+"ios.php?g=android&m=Product&a=contact";
    /** 补充信息*/
    public static final String saveinfo = fangwen_path+"ios.php?g=Android&m=User&a=saveinfo";
    /** 代金券列表*/
    public static final String getCouponList = fangwen_path+"ios.php?g=Android&m=Coupons&a=getCouponList";
    /** 我的代金券*/
    public static final String getMyCouponList = fangwen_path+"ios.php?g=Android&m=Coupons&a=getMyCouponList";
    /** 提交代金券*/
    public static final String SubCouponId = fangwen_path+"ios.php?g=Android&m=Coupons&a=SubCouponId";
    /** 分享*/
    public static final String getShare = fangwen_path+"ios.php?g=Android&m=Coupons&a=getShare";
    /** 留言列表*/
    public static final String getMessage = fangwen_path+"ios.php?g=Android&m=Wx&a=get_message";
    /** 检查电话号码*/
    public static final String checkphone = fangwen_path+"ios.php?g=Android&m=User&a=checkphone";
    /** 发送验证码*/
    public static final String valicode = fangwen_path+"ios.php?g=Android&m=User&a=valicode";
    /** 资讯分享列表*/
    public static final String informList = fangwen_path+"ios.php?g=Android&m=Information&a=informList";
    /** 注册*/
    public static final String subregist = fangwen_path+"ios.php?g=Android&m=User&a=subandroidregist";
    /** 忘记密码*/
    public static final String subandroidforget = fangwen_path+"ios.php?g=Android&m=User&a=subandroidforget";
    /** 发送留言*/
    public static final String sendMess = fangwen_path+"ios.php?g=Android&m=Index&a=add_abnormal_information";
    /** 发布晒单*/
    public static final String shaiRelease = fangwen_path+"ios.php?g=Android&m=Shai&a=shairelease";
    /** 晒单图片上传*/
    public static final String imgHandle = fangwen_path+"ios.php?g=Android&m=Shai&a=imghandle";
    /** 晒单列表*/
    public static final String shailist = fangwen_path+"ios.php?g=Android&m=shai&a=shailist";
    /** 晒单评论*/
    public static final String shaicomment = fangwen_path+"ios.php?g=Android&m=shainews&a=shaicomment";
    /** 晒单信息*/
    public static final String shaiinfo = fangwen_path+"ios.php?g=Android&m=shai&a=shaiinfo";
    /** 获取城市列表*/
    public static final String cityList = fangwen_path+"ios.php?g=android&m=index&a=city";
    /**
     * Same action name as imgHandle and newImgHandle, but sent to the User module rather than Shai
     * or Shainews; the three field names differ mostly in letter case, so choose by the m value.
     */
    public static final String imghandle = fangwen_path+"ios.php?g=Android&m=User&a=imghandle";
    /** 旧晒单*/
    public static final String myshai = fangwen_path+"ios.php?g=Android&m=shai&a=myshai";

    /** 陪检*/
    /**    陪检列表*/
    public static final String hs_list =  fangwen_path+"ios.php?g=Android&m=Product&a=hs_list";
    /**    陪检详情*/
    public static final String hs_detail =  fangwen_path+"ios.php?g=Android&m=Product&a=hs_detail";
    /**    浏览人数*/
    public static final String browse =  fangwen_path+"ios.php?g=Android&m=Product&a=browse";
    /**    关注(收藏)*/
    public static final String attention =  fangwen_path+"ios.php?g=Android&m=Product&a=attention";
    /***     状态修改*/
    public static final String update_state =  fangwen_path+"ios.php?g=Android&m=Orders&a=update_state";
    /***     回复内容*/
    public static final String subcontent =  fangwen_path+"ios.php?g=Android&m=Orders&a=subcontent";
    /***     晒单举报*/
    public static final String shaiReport =  fangwen_path+"ios.php?g=Android&m=Shainews&a=shaireport";
    /***     新增晒单评论*/
    public static final String shaiZan =  fangwen_path+"ios.php?g=Android&m=Shainews&a=shaizan";

    /*-----------------拍摄----------------*/
    /**    拍摄列表*/
    public static final String sample_list =  fangwen_path+"ios.php?g=Android&m=Ios20&a=sample_list";
    /**    选择场景*/
    public static final String choose_scene =  fangwen_path+"ios.php?g=Android&m=Orders&a=choose_scene";
    /**    选择器材*/
    public static final String saveosd =  fangwen_path+"ios.php?g=Android&m=Choose&a=saveosd";
    /**    选择加洗*/
    public static final String lp_fujia =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=jp_list";
    /**
     * The fields from here to comments_list carry no description, so the m value is the only sign
     * of where each one goes, here the Accessoriesshop module.
     */
    public static final String addaccintocat  =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=addaccintocat";
    /**
     * The buygoods action is reachable under three modules: Tpgraphy here, Orders through buygoods
     * and Accessoriesshop through access_buygoods.
     */
    public static final String lp_buygoods  =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=buygoods";
    /**
     * Uses the lpchoosephotolist action, while choosephotolist in the same module uses the
     * choosephotolist action.
     */
    public static final String lp_choosephotolist  =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=lpchoosephotolist";
    public static final String return_shopcart_num  =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=return_shopcart_num";
    public static final String comments_list  =  fangwen_path+"ios.php?g=Android&m=Product&a=comments_list";
    /***     更改状态*/
    public static final String lp_update_state =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=update_state";
    /***     出片拍摄过程*/
    public static final String show_wl =  fangwen_path+"ios.php?g=Android&m=Orders&a=show_wl";
    /***     获取精修图片*/
    public static final String sel_jingxiu =  fangwen_path+"ios.php?g=Android&m=Choose&a=sel_jingxiu";
    /***     提交精修*/
    public static final String lp_save_jingxiu =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=save_jingxiu";
    /***     获取精修*/
    public static final String lp_sel_jingxiu =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=sel_jingxiu";
    /***     精修提交*/
    public static final String save_jingxiu =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu";
    /**
     * show_wl exists under Orders (show_wl), Tpgraphy (lp_show_wl) and twice under
     * Accessoriesshop: this field, and ag_show_wl, which differs only by a lowercase g value.
     */
    public static final String ac_show_wl =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=show_wl";
    /**
     * One of several save_jingxiu style actions: save_jingxiu, this one and shoporder_savejingxiu
     * go to Accessoriesshop, while lp_save_jingxiu goes to Tpgraphy.
     */
    public static final String save_pj_jingxiu =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=save_pj_jingxiu";
    /***     路演精修图*/
    public static final String lp_show_wl =  fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=show_wl";
    /**
     * Despite the lp_ prefix this goes to Accessoriesshop with action save_lpre, not to Tpgraphy
     * like lp_save_jingxiu.
     */
    public static final String lp_save_re =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=save_lpre";
    /**
     * update_state also exists under Orders (update_state) and Tpgraphy (lp_update_state).
     */
    public static final String ac_update_state =  fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=update_state";
    /**
     * Holds exactly the same string as goods_orders_info; the lp_ prefix does not change the
     * module here.
     */
    public static final String lp_goods_orders_info =  fangwen_path+"ios.php?g=Android&m=Orders&a=goods_orders_info";


    /**
     * lp_list and lp_detail go to the Product module, while lp_photolist between them goes to
     * Tpgraphy.
     */
    public static final String lp_list = fangwen_path+"ios.php?g=Android&m=Product&a=lp_list";
    public static final String lp_photolist = fangwen_path+"ios.php?g=Android&m=Tpgraphy&a=photolist";
    public static final String lp_detail = fangwen_path+"ios.php?g=Android&m=Product&a=lp_detail";
    /*查询配件列表     */
    public static final String getaccessorieslist = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=getaccessorieslist_ls";
    /*购物车列表*/
    public static final String SHOPPING_CAR_LIST = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=shoppingcart";
    /*检查配件是否可用*/
    public static final String checkuserbuy = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=checkuserbuy";
    /**
     * Identical string to checkuserbuy above.
     */
    public static final String access_checkuserb = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=checkuserbuy";
    /**
     * Field names and actions differ slightly: delsgood calls delsgoods and updatenu calls
     * updatenum.
     */
    public static final String delsgood = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=delsgoods";
    public static final String updatenu = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=updatenum";
    public static final String buyshopcart = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=buyshopcart";
    /**
     * g is lowercase here and on several other fields, while most fields use Android.
     */
    public static final String shoporder_savejingxiu = fangwen_path+"ios.php?g=android&m=Accessoriesshop&a=shoporder_savejingxiu";
    public static final String chooseproductorder_list = fangwen_path+"ios.php?g=Android&m=My&a=chooseproductorder_list";
    /**
     * Ends with an empty city parameter, so the caller must append a value before the request;
     * whatever text is appended becomes the city, and used unchanged the server gets city with no
     * value.
     */
    public static final String shopcart_recommend = fangwen_path+"ios.php?g=android&m=product&a=shopcart_recommend&city=";
    /**
     * Accessoriesshop has three such save actions: save_re here, save_lpre through lp_save_re, and
     * save_shopcartorder_re.
     */
    public static final String save_re = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=save_re";
    /**
     * Paired with ac_getaccessoriesdetail on the next line; both go to Accessoriesshop, and the
     * actions differ only by the _more suffix.
     */
    public static final String getaccessoriesdetail_more = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=getaccessoriesdetail_more";
    public static final String ac_getaccessoriesdetail = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=getaccessoriesdetail";
    public static final String save_shopcartorder_re = fangwen_path+"ios.php?g=android&m=Accessoriesshop&a=save_shopcartorder_re";
    /**
     * myorder goes to Orders, while order_list on the next line goes to Accessoriesshop.
     */
    public static final String myorder = fangwen_path+"ios.php?g=Android&m=Orders&a=myorder";
    public static final String order_list = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=order_list";
    public static final String choosephotolist = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=choosephotolist";
    public static final String show_product_jingxiu = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=show_product_jingxiu";
    public static final String show_dpphotolist = fangwen_path+"ios.php?g=Android&m=My&a=show_dpphotolist";
    public static final String goods_orders_info = fangwen_path+"ios.php?g=Android&m=Orders&a=goods_orders_info";
    /**
     * Module is written lowercase as orders, as in orders_truing, buy_addtruing and
     * orders_shopcart_more, while photo_list on the next line uses Orders.
     */
    public static final String photolist_jingxiu = fangwen_path+"ios.php?g=Android&m=orders&a=photolist_jingxiu";
    public static final String photo_list = fangwen_path+"ios.php?g=Android&m=Orders&a=photo_list";
    public static final String orders_truing = fangwen_path+"ios.php?g=android&m=orders&a=orders_truing";
    public static final String buy_addtruing = fangwen_path+"ios.php?g=android&m=orders&a=buy_addtruing";
    public static final String orders_more = fangwen_path+"ios.php?g=Android&m=Orders&a=orders_more";
    public static final String orders_shopcart_more = fangwen_path+"ios.php?g=android&m=orders&a=orders_shopcart_more";
    public static final String buygoods = fangwen_path+"ios.php?g=Android&m=Orders&a=buygoods";
    public static final String access_buygoods = fangwen_path+"ios.php?g=Android&m=Accessoriesshop&a=buygoods";
    /**
     * newImgHandle and the three new_ fields point at the Shainews module, written shainews in
     * some of them. They parallel imgHandle, myshai, shaiRelease and shailist, which use Shai.
     */
    public static final String newImgHandle = fangwen_path+"ios.php?g=Android&m=Shainews&a=imghandle";
    public static final String new_myshai = fangwen_path+"ios.php?g=Android&m=shainews&a=myshai";
    public static final String new_shairelease = fangwen_path+"ios.php?g=Android&m=Shainews&a=shairelease";
    public static final String new_shailist = fangwen_path+"ios.php?g=Android&m=shainews&a=shailist";
    /**
     * Same module and action as ac_show_wl; only the g value is lowercase.
     */
    public static final String ag_show_wl = fangwen_path+"ios.php?g=android&m=Accessoriesshop&a=show_wl";
    public static final String complaint = fangwen_path+"ios.php?g=Android&m=My&a=complaint";
}
