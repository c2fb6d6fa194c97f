/*
 * Drives the order screens past the list through Robolectric against a stub server: reporting,
 * negotiating and withdrawing a problem, tracking and receiving a delivery, viewing retouched
 * photos, reviewing and rating, filling an album, confirming or redoing a layout, and forwarding
 * retouched photos to a circle. It reuses the static helpers of OrdersJobsTest to log in, open the
 * list, find a row and press its labelled buttons, wait for texts and accept dialogs. Private
 * helpers such as problemForm, reviewForm, album and rearrange open a form in a checked state, so
 * several tests start from the same place. Each test then drives views directly and checks the
 * latest toast and the records in the server's store, keyed by the seeded order numbers and
 * phones.
 */
package com.dordelia.dordelia.activity;

import static com.dordelia.dordelia.activity.OrdersJobsTest.accept;
import static com.dordelia.dordelia.activity.OrdersJobsTest.orders;
import static com.dordelia.dordelia.activity.OrdersJobsTest.row;
import static com.dordelia.dordelia.activity.OrdersJobsTest.shows;
import static com.dordelia.dordelia.activity.OrdersJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.NewAccessListActivity;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.CircleListActivity;
import com.dordelia.dordelia.community.ReleaseCircleByOneKeyActivity;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My wedding-photo orders, part 2: after the photos, problems, receipt, review, my retouched photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class OrdersAfterSalesTest {

    private StubServer server;

    @Before
    public void serve() {
        server = Host.serve();
    }

    /**
     * Reads the order as the server stored it, so assertions check what the app's requests changed
     * rather than what the screen shows.
     */
    private JsonObject order(String id) {
        return server.store().find("photo_orders", "id", id);
    }

    /** The picker answers the screen with the pictures, as the host's gallery does. */
    private static void pick(Activity screen, GridView grid, String... names) {
        // Clicks the grid's first cell to start picking, then hands the screen the chosen files as
        // a picker result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // Each name becomes the absolute path of a host image file; the paths go into a
            // CameraSdkParameterInfo under the extra key and are delivered with RESULT_OK.
            paths.add(Host.image(name).getAbsolutePath());
        }
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(paths);
        Host.answer(screen, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
    }

    private Activity problemForm() {
        // Opens the 我要重修 form of order HS2019030202 and checks it is a ProblemOrderActivity
        // showing the package and the 重新修图 expectation, so tests start from a verified form.
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030202", "我要重修");
        Activity problem = Host.follow(orders);
        assertTrue(problem instanceof ProblemOrderActivity);
        shows(problem, "重修", "外滩轻奢婚纱照", "重新修图");
        return problem;
    }

    @Test
    public void aProblemIsReportedWithPhotosNegotiatedAndWithdrawn() {
        Activity problem = problemForm();
        // One picked photo must end up as the stored problem's first upload path.
        pick(problem, problem.findViewById(R.id.noScrollgridview), "problem.jpg");
        ((EditText) problem.findViewById(R.id.pedt)).setText("脸部修得太瘦了，希望自然一些");
        Host.tap(problem.findViewById(R.id.commit));
        Host.settle(1500);
        // After submitting, the store must hold a problem for oid 202 with the chosen expectation
        // and picture, and the order must carry is_problem 1.
        JsonObject reported = server.store().find("order_problems", "oid", "202");
        assertEquals("重新修图", reported.get("expect").getAsString());
        assertEquals("uploads/problem/1.jpg", reported.get("picture").getAsString());
        assertEquals(1, order("202").get("is_problem").getAsInt());

        // A newly launched list now offers 协商订单 on that row instead of 我要重修.
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030202", "协商订单");
        Activity negotiation = Host.follow(orders);
        shows(negotiation, "订单编号：HS2019030202", "重新修图：脸部修得太瘦了，希望自然一些");
        // tv_update_btn reopens the problem form from the negotiation screen; the new reason must
        // replace the old one shown there.
        Host.tap(negotiation.findViewById(R.id.tv_update_btn));
        problem = Host.follow(negotiation);
        shows(problem, "外滩轻奢婚纱照");
        ((EditText) problem.findViewById(R.id.pedt)).setText("肤色偏黄，希望调整得自然一些");
        Host.tap(problem.findViewById(R.id.commit));
        Host.settle(1500);
        // The first list screen is tapped again, after the edit, to open a fresh negotiation
        // screen.
        tap(orders, "订单号：HS2019030202", "协商订单");
        negotiation = Host.follow(orders);
        shows(negotiation, "重新修图：肤色偏黄，希望调整得自然一些");
        // Withdrawing must undo both changes: is_problem goes back to 0 and no problem row for oid
        // 202 remains.
        Host.tap(negotiation.findViewById(R.id.tv_delete_btn));
        Host.settle(1000);
        assertEquals("已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order("202").get("is_problem").getAsInt());
        assertNull(server.store().find("order_problems", "oid", "202"));
    }

    @Test
    public void aProblemReasonUnderFiveCharactersIsRefused() {
        Activity problem = problemForm();
        ((EditText) problem.findViewById(R.id.pedt)).setText("修得瘦");
        Host.tap(problem.findViewById(R.id.commit));
        assertEquals("问题原因至少5个字", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("order_problems", "oid", "202"));
    }

    @Test
    public void theDeliveryIsTrackedAndItsReceiptConfirmed() {
        WodeDDActivity orders = orders(server, "13800000003");
        tap(orders, "订单号：HS2019030301", "查看物流");
        Activity logistics = Host.follow(orders);
        // The logistics screen must list the tracking number, the carrier and the route steps in
        // the order shown.
        shows(logistics, "物流单号：SF1000000301", "顺丰速运", "【杭州】派送中", "【杭州】门店已发货");

        // Confirming receipt through the dialog stores state "13" and swaps the row's buttons so
        // 收货评价 appears.
        tap(orders, "订单号：HS2019030301", "确认收货");
        accept();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("13", order("301").get("state").getAsString());
        assertTrue(Host.texts(row(orders, "订单号：HS2019030301")).contains("收货评价"));
    }

    @Test
    public void theRetouchedPhotosOpenFromTheListAndTheDetailsAndAnOrderUnderNegotiationShowsIt() {
        WodeDDActivity orders = orders(server, "13800000003");
        // HS2019030302's wall holds three retouched photos and hides btn_jingxiu; HS2019030304's
        // negotiation screen must show both its problem reason and the reply text.
        tap(orders, "订单号：HS2019030302", "查看精修");
        Activity wall = Host.follow(orders);
        assertTrue(wall instanceof HunShaPhotoWallForForwardActivity);
        assertEquals(3, OrdersJobsTest.filled(wall, R.id.photo_wall).getAdapter().getItemCount());
        assertFalse(wall.findViewById(R.id.btn_jingxiu).isShown());
        tap(orders, "订单号：HS2019030304", "协商订单");
        shows(Host.follow(orders), "部分重修：第二张精修的肤色偏黄，希望调整自然一些", "门店已安排修图师重新调整肤色，三个工作日内上传");

        // The retouched photos also open from the details screen: button1 there leads to a wall
        // with two items for HS2019030202.
        orders = orders(server, "13800000002");
        Host.tap(row(orders, "订单号：HS2019030202"));
        Activity details = Host.follow(orders);
        shows(details, "查看精修");
        Host.tap(details.findViewById(R.id.button1));
        wall = Host.follow(details);
        assertEquals(2, OrdersJobsTest.filled(wall, R.id.photo_wall).getAdapter().getItemCount());
    }

    private Activity reviewForm() {
        // Opens the 收货评价 form of HS2019030302 and sets all four rating bars to 5, so the tests
        // vary only the text and the photos.
        WodeDDActivity orders = orders(server, "13800000003");
        tap(orders, "订单号：HS2019030302", "收货评价");
        Activity review = Host.follow(orders);
        assertTrue(review instanceof EvaluateActivity);
        for (int bar : new int[]{R.id.negative_rb, R.id.refinement_rb, R.id.parts_rb, R.id.service_rb}) {
            ((RatingBar) review.findViewById(bar)).setRating(5);
        }
        return review;
    }

    @Test
    public void theOrderIsReviewedWithPhotosAfterDelivery() {
        Activity review = reviewForm();
        // Two picked files must arrive as two pictures on the posted review, whose goods_id is
        // 301, and the order's state becomes "23".
        pick(review, review.findViewById(R.id.noScrollgridview), "review1.jpg", "review2.jpg");
        ((EditText) review.findViewById(R.id.et_evaluate)).setText("照片拍得非常好，摄影师和化妆师都很专业耐心。");
        Host.tap(review.findViewById(R.id.submit_evaluate));
        Host.settle(2000);
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
        JsonObject posted = server.store().records("reviews").get(0);
        assertEquals("301", posted.get("goods_id").getAsString());
        assertEquals(2, posted.getAsJsonArray("pictures").size());
        assertEquals("23", order("302").get("state").getAsString());
    }

    @Test
    public void theServiceIsRatedForPhotographerAndMakeUpArtist() {
        WodeDDActivity orders = orders(server, "13800000003");
        tap(orders, "订单号：HS2019030303", "服务评价");
        // The service rating opens as a dialog fragment tagged evaluate, not as a new screen, so
        // its views are found through the dialog window's decor view.
        android.support.v4.app.DialogFragment sheet = (android.support.v4.app.DialogFragment) orders.getSupportFragmentManager().findFragmentByTag("evaluate");
        android.view.View form = sheet.getDialog().getWindow().getDecorView();
        // Child 4 of star_sys and child 3 of star_hzs are stored as scores 5 and 4: the score is
        // the tapped star's index plus one.
        Host.tap(((android.view.ViewGroup) form.findViewById(R.id.star_sys)).getChildAt(4));
        Host.tap(((android.view.ViewGroup) form.findViewById(R.id.star_hzs)).getChildAt(3));
        ((EditText) form.findViewById(R.id.et_content)).setText("摄影师很耐心");
        Host.tap(form.findViewById(R.id.tv_submit));
        Host.settle(1500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject rated = server.store().records("service_reviews").get(0);
        assertEquals(5, rated.get("sys_score").getAsInt());
        assertEquals(4, rated.get("hzs_score").getAsInt());
        // Once rated, the row no longer offers 服务评价.
        assertTrue(!Host.texts(row(orders, "订单号：HS2019030303")).contains("服务评价"));
    }

    @Test
    public void aReviewUnderFifteenCharactersIsRefused() {
        Activity review = reviewForm();
        ((EditText) review.findViewById(R.id.et_evaluate)).setText("拍得很好");
        Host.tap(review.findViewById(R.id.submit_evaluate));
        assertEquals("评价不能小于15个字", ShadowToast.getTextOfLatestToast());
    }

    private MeiZhaoRuCeActivity album() {
        // Opens 美照入册 for HS2019030203, expecting two items: 水晶相册 wanting two photos and 实木摆台
        // wanting one, both still empty.
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030203", "美照入册");
        MeiZhaoRuCeActivity album = (MeiZhaoRuCeActivity) Host.follow(orders);
        shows(album, "水晶相册", "0/2", "实木摆台", "0/1");
        return album;
    }

    /** Fills the album's item with the photos of the wall at the positions. */
    private static void fill(MeiZhaoRuCeActivity album, int item, int... photos) {
        // Presses add_mz on the item row at that list position, ticks the wall's photos at the
        // given grid positions and confirms with button2.
        android.widget.ListView items = album.findViewById(R.id.lv_list);
        Host.tap(items.getChildAt(item).findViewById(R.id.add_mz));
        Activity wall = Host.follow(album);
        RecyclerView grid = OrdersJobsTest.filled(wall, R.id.photo_wall);
        for (int photo : photos) {
            Host.tap(grid.getChildAt(photo).findViewById(R.id.check_box));
        }
        Host.tap(wall.findViewById(R.id.button2));
        Host.settle(1000);
        // The wall must close itself after saving; the album screen is not reached by pressing
        // back.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void thePhotosGoIntoTheAlbumWithTheRetouchingRequirements() {
        MeiZhaoRuCeActivity album = album();
        // Item 0 takes photos 0 and 1 and item 1 takes photo 2; onResume is called by hand so the
        // album shows the new counts 2/2 and 1/1.
        fill(album, 0, 0, 1);
        fill(album, 1, 2);
        album.onResume();
        shows(album, "2/2", "1/1");
        // Only the class of the started intent is checked; the accessories screen is never
        // followed.
        Host.tap(album.findViewById(R.id.tv_more_peijian));
        assertEquals(NewAccessListActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // Submitting opens a requirements sheet; its et_content text must land in the order's
        // truing_ask.qita, and the state becomes "9".
        Host.tap(album.findViewById(R.id.btn_submit));
        Activity sheet = Host.follow(album);
        Host.settle(1000);
        ((EditText) sheet.findViewById(R.id.et_content)).setText("皮肤自然一些，不要修得太瘦");
        Host.tap(sheet.findViewById(R.id.tv_submit));
        Host.settle(1500);
        assertEquals("9", order("203").get("state").getAsString());
        assertEquals("皮肤自然一些，不要修得太瘦", order("203").getAsJsonObject("truing_ask").get("qita").getAsString());
    }

    @Test
    public void anAlbumWithAnItemLeftUnfilledIsNotSent() {
        MeiZhaoRuCeActivity album = album();
        // Only item 0 is filled, so 实木摆台 stays at 0/1 and submitting is refused with a toast.
        fill(album, 0, 0, 1);
        album.onResume();
        shows(album, "2/2", "0/1");
        Host.tap(album.findViewById(R.id.btn_submit));
        assertEquals("您还有其他配件没有完成入册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLayoutIsConfirmedAfterTheDeliveryAddressChanges() {
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030204", "确认精修排版");
        Activity layout = Host.follow(orders);
        assertTrue(layout instanceof ConfirmTypesettingActivity);
        shows(layout, "水晶相册", "实木摆台");

        // gridViewItem repeats once per photo, so the first shown one in the layout is taken and
        // its image opens ConfirmTypeListActivity.
        Host.tap(first(layout.getWindow().getDecorView(), view -> view.getId() == R.id.gridViewItem).findViewById(R.id.image));
        Activity full = Host.follow(layout);
        assertTrue(full instanceof com.dordelia.dordelia.p1.ConfirmTypeListActivity);
        Host.tap(full.findViewById(R.id.iv_hunsha_share));
        Host.settle(300);
        OrdersJobsTest.shareTo(full, R.id.iv_weixin);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信"));

        // updata_address opens the address editor, filled in with the order's current recipient
        // and address.
        Host.tap(layout.findViewById(R.id.updata_address));
        Activity address = Host.follow(layout);
        shows(address, "周一鸣", "上海市黄浦区南京东路100号");
        // Accepting the city picker's dialog as it opens, then typing 长安街1号, gives the stored
        // address 北京市北京市东城区长安街1号, the picked region followed by the typed street.
        Host.tap(address.findViewById(R.id.wedding_city));
        Host.settle(1000);
        Host.tap(OrdersJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ((EditText) address.findViewById(R.id.wedding_address)).setText("长安街1号");
        Host.tap(address.findViewById(R.id.title_tv_right));
        Host.settle(1000);
        assertEquals("收货地址已修改", ShadowToast.getTextOfLatestToast());
        assertEquals("北京市北京市东城区长安街1号", order("204").get("deliver_address").getAsString());

        // Back on the layout screen, confirming and accepting the dialog stores state "11".
        Host.tap(layout.findViewById(R.id.confirm));
        accept();
        assertEquals("排版已确认", ShadowToast.getTextOfLatestToast());
        assertEquals("11", order("204").get("state").getAsString());
    }

    /** The first view of the tree, in layout order, that is shown and wanted. */
    private static android.view.View first(android.view.View view, java.util.function.Predicate<android.view.View> wanted) {
        // Depth-first and parent before children, returning the first match or null; a hidden
        // group is still walked, but isShown also checks ancestors, so nothing under it matches.
        if (view.isShown() && wanted.test(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = first(((android.view.ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewLayoutIsAskedForWithAReasonAndThePagesChosen() {
        Activity again = rearrange();
        // Ticks the first shown CheckBox and gives a reason; the stored request for oid 204 has
        // type "4" and sets is_problem on the order.
        Host.tap(first(again.getWindow().getDecorView(), view -> view instanceof android.widget.CheckBox));
        ((EditText) again.findViewById(R.id.et_content)).setText("第二页的照片想换成外景");
        Host.tap(again.findViewById(R.id.confirm));
        Host.settle(1500);
        JsonObject asked = server.store().find("order_problems", "oid", "204");
        assertEquals("4", asked.get("type").getAsString());
        assertEquals("第二页的照片想换成外景", asked.get("reason").getAsString());
        assertEquals(1, order("204").get("is_problem").getAsInt());
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030204", "协商订单");
        shows(Host.follow(orders), "第二页的照片想换成外景");
    }

    @Test
    public void myRetouchedOrdersListTheOrdersWithRetouchedPhotos() {
        // The screen is launched directly with uid 2 in its intent rather than reached through a
        // menu.
        Host.login(server, "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoDeXuanPianActivity.class);
        intent.putExtra("uid", "2");
        Activity mine = Host.launch(WoDeXuanPianActivity.class, intent);
        List<String> texts = shows(mine, "外滩轻奢婚纱照");
        // Three rows carry the same package name, so the count, not just its presence, is checked.
        assertEquals(3, texts.stream().filter("外滩轻奢婚纱照"::equals).count());
        RecyclerView list = OrdersJobsTest.filled(mine, R.id.recyclerview);
        // The third row opens a read-only ConfirmTypesettingActivity: none of the address,
        // re-layout or confirm buttons may show.
        Host.tap(list.getChildAt(2));
        Activity layout = Host.follow(mine);
        assertTrue(layout instanceof ConfirmTypesettingActivity);
        texts = shows(layout, "水晶相册");
        // The message lists every shown text, so a failure tells which button appeared.
        assertTrue(texts.toString(), !texts.contains("修改地址") && !texts.contains("重新排版") && !texts.contains("确认排版"));
    }

    /** The re-layout form, opened from the order's layout as the user does. */
    private Activity rearrange() {
        WodeDDActivity orders = orders(server, "13800000002");
        tap(orders, "订单号：HS2019030204", "确认精修排版");
        Activity layout = Host.follow(orders);
        shows(layout, "水晶相册");
        // reconfirm on the layout screen opens the re-layout form; both screens must show 水晶相册
        // before the form is returned.
        Host.tap(layout.findViewById(R.id.reconfirm));
        Activity again = Host.follow(layout);
        shows(again, "水晶相册");
        return again;
    }

    @Test
    public void aReLayoutReasonIsCutAtTwoHundredCharacters() {
        EditText reason = rearrange().findViewById(R.id.et_content);
        // A new char[250] holds only NUL chars, so replacing them with 排 gives 250 characters; the
        // field must stop at 200 and toast the limit.
        reason.setText(new String(new char[250]).replace('\0', '排'));
        assertEquals(200, reason.getText().length());
        assertEquals("最多输入200个字！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wall hides its 一键发圈 button on every branch, so the screen starts by intent with the
     * photos entity the wall builds: two retouched photos and one left out; each photo uploads.
     */
    @Test
    public void retouchedPhotosAreForwardedToTheChosenCircleInOneTap() {
        Host.login(server, "13800000002");
        OrderImage photos = new OrderImage();
        List<OrderImage.PhotolistBean> wall = new ArrayList<>();
        // Names starting with JX are marked is_refinement "1" and the other "2"; all three show in
        // the grid, yet only two pictures are posted.
        for (String name : new String[]{"JX_0001", "JX_0002", "DSC_0003"}) {
            OrderImage.PhotolistBean photo = new OrderImage.PhotolistBean();
            photo.setId(name);
            photo.setImg_name(name + ".jpg");
            photo.setImg_url(Host.image(name + ".jpg").getAbsolutePath());
            photo.setIs_refinement(name.startsWith("JX") ? "1" : "2");
            wall.add(photo);
        }
        photos.setPhotolist(wall);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseCircleByOneKeyActivity.class);
        Activity forward = Host.launch(ReleaseCircleByOneKeyActivity.class, intent.putExtra("photos", photos));
        assertEquals(3, ((GridView) forward.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        // The circle comes from CircleListActivity: clicking list position 0 sets its result,
        // which Host.answer hands back to the forward screen.
        Host.tap(forward.findViewById(R.id.tv_quanzi_name));
        Activity circles = Host.follow(forward);
        assertTrue(circles instanceof CircleListActivity);
        ((ListView) circles.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Host.answer(forward, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
        String text = "我们的精修婚纱照出来了，外滩的夜景拍得特别美，分享给大家。";
        ((EditText) forward.findViewById(R.id.et_evaluate)).setText(text);
        Host.tap(forward.findViewById(R.id.right_layout));
        Host.settle(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The post is found by its content; its circle_id must be "1", the circle picked at
        // position 0.
        JsonObject post = server.store().find("posts", "content", text);
        assertEquals("1", post.get("circle_id").getAsString());
        assertEquals(2, post.getAsJsonArray("pictures").size());

        // Opening that circle's details by intent must list the new post's text.
        Intent circle = new Intent(RuntimeEnvironment.getApplication(), CircleDetailsListActivity.class);
        circle.putExtra("title_name", "晒幸福").putExtra("circle_id", "1");
        shows(Host.launch(CircleDetailsListActivity.class, circle), text);
    }
}
