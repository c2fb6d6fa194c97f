/*
 * Holds the server endpoints as strings joined from baseUrl, plus a few mutable static fields
 * shared across the app. The final URLs and the image base URLs are compile-time constants, so
 * Java copies their values into every class that reads them, and a changed host needs those
 * classes recompiled. buyGoodsUrl, informListUrl and customerServiceKfUrl are not final, so they
 * are read at run time and any code can reassign them. defaultTag, defaultCity, currentCity and
 * lastLocation hold app state rather than addresses.
 */
package com.dordelia.dordelia.util;

import com.baidu.location.BDLocation;

public class UrlConstants {

    /**
     * Ends with a slash, so each path appended below is written without a leading one.
     */
    public static final String baseUrl = "http://tc.photostudio.example/";
    public static final String cityIndexUrl = baseUrl + "index/city";
    /**
     * These paths share the xpusers/ prefix, and each string is sent exactly as written.
     */
    public static final String loginUrl = baseUrl + "xpusers/login";
    public static final String accessoriesListUrl = baseUrl + "accessories/lists";
    public static final String checkPhoneUrl = baseUrl + "xpusers/checkphone";
    public static final String sendCodeUrl = baseUrl + "xpusers/sendcode";
    public static final String forgetPasswordUrl = baseUrl + "xpusers/subforget";
    public static final String registerUrl = baseUrl + "xpusers/register";
    public static final String userInfoUrl = baseUrl + "xpusers/info";
    public static final String saveUserInfoUrl = baseUrl + "xpusers/saveinfo";
    public static final String userUploadUrl = baseUrl + "xpusers/upload";
    public static final String myProductUrl = baseUrl + "my/product-new";
    public static final String myPhotoUrl = baseUrl + "my/photo";
    public static final String accessoriesDetailUrl = baseUrl + "accessories/detail";
    public static final String ordersDetailUrl = baseUrl + "orders/orders_detail_new";
    /**
     * Unlike its neighbours this is not final, so readers look it up at run time, and a
     * reassignment anywhere changes it for every later reader.
     */
    public static String buyGoodsUrl = UrlConstants.baseUrl + "orders/buygoods";
    public static String informListUrl = UrlConstants.baseUrl + "information/informlist";
    public static final String hotCityUrl = baseUrl + "site/hotcity";
    public static final String buyAddTruingUrl = baseUrl + "orders/buy_add_truing";
    public static final String shopDetailUrl = baseUrl + "shop/detail";

    /**
     * Mutable shared state rather than an endpoint; SobotHelper builds the remark for logged-in
     * users from defaultCity.
     */
    public static String defaultTag = "1";
    public static String defaultCity = "北京";
    public static String currentCity = "";

    public static final String orderPhotoListUrl = baseUrl + "orders/photolist-new";

    /**
     * Image hosts are separate from baseUrl, so changing baseUrl does not move them; SobotHelper
     * prefixes a user's photo path with imageBaseUrl.
     */
    public static final String imageBaseUrl = "http://imgc.photostudio.example/";
    public static final String vcpImageBaseUrl = "http://vcpimg.photostudio.example/";

    /**
     * Holds a Baidu location object and stays null until some code assigns it, so readers must
     * handle null.
     */
    public static BDLocation lastLocation;

    /**
     * The xporder/ group uses hyphenated paths while much of the orders/ group uses underscores,
     * so copy paths exactly rather than normalizing them.
     */
    public static final String xporderBuyGoodsUrl = baseUrl + "xporder/buy-goods";
    public static final String xporderMessageUrl = baseUrl + "xporder/get-message";
    public static final String xporderFareUrl = baseUrl + "xporder/get-fare";
    public static final String orderPhotoSaveUrl = baseUrl + "orders/photosave-new";

    //拍摄资源
    public static final String sceneListUrl = baseUrl + "orders/scene_list";
    /**
     * Spelling must match the server exactly, including whether a path ends in -new or _new, which
     * differs between groups.
     */
    public static final String sceneDetailUrl = baseUrl + "orders/scene_detail";
    public static final String orderConfirmUrl = baseUrl + "orders/confirm";
    public static final String confirmAllUrl = baseUrl + "orders/confirm-all";
    public static final String photoAccSaveUrl = baseUrl + "accessories/photo_acc_save";
    public static final String photoAccSaveReNewUrl = baseUrl + "accessories/photo_acc_save_re_new";
    public static final String accessoriesPhotoListUrl = baseUrl + "accessories/photolist-new";
    public static final String accessoriesBuyGoodsUrl = baseUrl + "accessories/buygoods";
    public static final String accessoriesListNewUrl = baseUrl + "accessories/accessorieslist-new";

    public static final String sampleUrl = baseUrl + "sample/sample";
    public static final String samplePictureUrl = baseUrl + "sample/sample_picture";
    public static final String myCouponUrl = baseUrl + "xporder/my-coupon";
    public static final String resourceListsUrl = baseUrl + "my/resource_lists";
    public static final String wxMessageUrl = baseUrl + "wx/get_message";
    public static final String siteListUrl = baseUrl + "site/lists";

    //邀约
    public static final String invitModuleListsUrl = baseUrl + "invit/module_lists";
    /**
     * These share the invit/ prefix with the module list above, while the address and publish
     * paths below sit under accessories/.
     */
    public static final String invitUploadUrl = baseUrl + "invit/upload";
    public static final String invitAddUrl = baseUrl + "invit/add";
    public static final String invitListsUrl = baseUrl + "invit/lists";
    public static final String invitDelUrl = baseUrl + "invit/del";
    public static final String accessoriesPublishListUrl = baseUrl + "accessories/publish_list_new";
    public static final String invitSignListUrl = baseUrl + "invit/sign_list";
    public static final String addressInfoUrl = baseUrl + "accessories/get_address_info";
    public static final String updateAddressInfoUrl = baseUrl + "accessories/updae_address_info";

    /**
     * community/ paths start here; the post and comment deletion paths further down use the same
     * prefix.
     */
    public static final String attentionCircleListUrl = baseUrl + "community/attention_circle_list";
    public static final String attentionUrl = baseUrl + "community/attention";
    public static final String attentionUserListUrl = baseUrl + "community/attention_user_list";
    public static final String couponListUrl = baseUrl + "coupon/getcouponlist";

    public static final String accessoriesBangUrl = baseUrl + "accessories/bang";
    /**
     * Paths in this group mix _new and -new suffixes, and each string is sent as written.
     */
    public static final String problemInfoUrl = baseUrl + "ordersproblem/get_problem_info";
    public static final String problemDelUrl = baseUrl + "ordersproblem/del-new";
    public static final String problemUploadImgUrl = baseUrl + "ordersproblem/upload_img";
    public static final String shopUploadImgUrl = baseUrl + "shop/upload_img";
    public static final String submitProblemUrl = baseUrl + "ordersproblem/sub_ordersproblem_new";
    public static final String problemResultUrl = baseUrl + "ordersproblem/get_result_new";
    public static final String orderStateUrl = baseUrl + "orders/get_state_new";
    public static final String accessoriesStateUrl = baseUrl + "accessories/get_state";
    public static final String accessoriesOrderDetailUrl = baseUrl + "accessories/orders_detail";
    public static final String orderCommentsUrl = baseUrl + "orders/comments-new";
    public static final String accessoriesGoPayUrl = baseUrl + "accessories/gopay";
    public static final String ordersListUrl = baseUrl + "orders/get_orders_list";
    public static final String accessoriesDelUrl = baseUrl + "accessories/del";
    public static final String accessoriesShowLogisticsUrl = baseUrl + "accessories/show_wl";
    /**
     * The three loan/ paths are kept together and append to baseUrl like the rest.
     */
    public static final String loanUrl = baseUrl + "loan/geturl";
    public static final String loanBillUrl = baseUrl + "loan/bill";
    public static final String loanCreditUrl = baseUrl + "loan/credit";


    public static final String couponShareUrl = baseUrl + "coupon/share";

    public static final String postDelUrl = baseUrl + "community/post_del";
    public static final String commentDelUrl = baseUrl + "community/comment_del";
    public static final String xpUsersPostUrl = baseUrl + "community/xpusers_post";
    public static final String xpUsersAllUrl = baseUrl + "community/xpusers_all";
    public static final String shopCommentUrl = baseUrl + "shop/comment_new";
    public static final String shoppingCarChooseUrl = baseUrl + "xpmall/shoppingcar-choose";
    public static final String shoppingCarChooseAllUrl = baseUrl + "xpmall/shoppingcar-choose-all";
    /**
     * Another non-final URL: like buyGoodsUrl it can be overwritten at run time, unlike the final
     * xpmall URLs that follow.
     */
    public static String customerServiceKfUrl = baseUrl + "mall/get_kf";


    //商城
    public static final String mallIndexUrl = baseUrl + "xpmall/indexs";
    public static final String bargainDetailUrl = baseUrl + "xpmall/bargain-deails";
    public static final String dailyNewUrl = baseUrl + "xpmall/dailynew";

    /**
     * Cart operations live under xpmall/, while shoppingCarNumUrl at the end uses a separate
     * shoppingcar/ prefix.
     */
    public static final String shoppingCarListUrl = baseUrl + "xpmall/shoppingcar-list";
    public static final String shoppingCarUpdateNumUrl = baseUrl + "xpmall/shoppingcar-update-num";
    public static final String shoppingCarDelUrl = baseUrl + "xpmall/shoppingcar-del";

    //优惠券
    public static final String myDiscountUrl = baseUrl + "xporder/my-discount";
    /**
     * Coupon-related paths are split between the xporder/ and coupon/ prefixes.
     */
    public static final String myCouponListUrl = baseUrl + "coupon/getmycouponlist";
    public static final String couponReceiveUrl = baseUrl + "coupon/receive";

    /**
     * These share the tools/ prefix; checkBuyUrl and shoppingCarNumUrl below use other prefixes
     * despite their position.
     */
    public static final String customerServiceUrl = baseUrl + "tools/kefu";
    public static final String feedbackUrl = baseUrl + "tools/feedback";
    public static final String helpUrl = baseUrl + "tools/help";
    public static final String checkBuyUrl = baseUrl + "accessories/check_buy";
    public static final String shoppingCarNumUrl = baseUrl + "shoppingcar/get_shoppingcar_num";
}
