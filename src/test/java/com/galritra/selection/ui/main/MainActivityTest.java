/*
 * Robolectric tests of MainActivity's tabs against StubServer, which answers a host and path with
 * the JSON it is given and records the requests it receives. Each test stores any user data it
 * needs, starts the server, builds the activity and selects a tab (0 home, 1 products, 2 store, 3
 * silk, 4 chat). It then polls with waitFor until the asynchronous answer reaches the views. Rows
 * are read by binding adapter items directly, and the recorded requests are checked for the
 * parameters the screen sent.
 */
package com.galritra.selection.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The host that serves products, power, chat and store requests; MARKET serves the home tab's
     * Index-index.
     */
    private static final String SHOP = "api.shop.example";
    private static final String MARKET = "api.market.example";
    /**
     * Home data with two roll categories, cid 0 and 7, which give two product pages, one single
     * product P1 of type product_one, and the area Jakarta. Tests derive variants of it with
     * String.replace.
     */
    private static final String PRODUCTS = "{\"code\":\"000000\",\"result\":{"
            + "\"homePageRollCategory\":[{\"cid\":\"0\",\"name\":\"Recommend\"},{\"cid\":\"7\",\"name\":\"Shoes\"}],"
            + "\"homePageSingleProduct\":[{\"products_type\":\"product_one\",\"name\":\"Red shoe\",\"product_number\":\"P1\",\"sub_title\":\"soft\",\"isopenweb\":0}],"
            + "\"current_area\":{\"current_area_name\":\"Jakarta\"}}}";

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 20 ms and sleeps 10 ms
     * of real time so background answers can be posted, which gives at most about 6 s of looper
     * time. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Creating and binding a holder directly reads one row without relying on the RecyclerView
     * having laid out its children. The FrameLayout serves only as the parent the row layout is
     * inflated against.
     */
    private static TextView bind(RecyclerView list, int position, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The position's view type selects the row layout, so a product_more row gets its own
        // layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(textId);
    }

    @Test
    public void theHomeTabShowsTheAreaOfTheServersHomeData() throws Exception {
        StubServer.start().answer(MARKET, "/Index-index", PRODUCTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar has six tabs, though the tests use only indices 0 to 4.
        assertEquals(6, ((TabLayout) activity.findViewById(R.id.tab_main)).getTabCount());
        TextView country = activity.findViewById(R.id.countryNameTx);
        // The area name can only come from current_area in the answer, so seeing it shows the
        // answer was parsed.
        waitFor(() -> "Jakarta".equals(country.getText().toString()));
    }

    @Test
    public void theProductsTabListsACategorysProductsAndOpensOne() throws Exception {
        // The market answer is also given for the home tab, which is built at start.
        StubServer server = StubServer.start().answer(SHOP, "/Index-index", PRODUCTS).answer(MARKET, "/Index-index", PRODUCTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_main)).getTabAt(1).select();
        ViewPager pager = activity.findViewById(R.id.vp_home_products);
        // One page for each roll category: Recommend and Shoes.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("Shoes", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the Shoes page.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home_products + ":1");
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView name = bind(list, 0, R.id.tv_product_name);
        assertEquals("Red shoe", name.getText().toString());
        // The Shoes page asks for its own products, with cid=7 in the POST body.
        assertTrue(server.requestsTo(SHOP, "/Index-index").stream().anyMatch(r -> r.body.contains("cid=7")));
        ((android.view.View) name.getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Skips any other activities started on the way. If ProductDetailActivity was never
        // started, next ends as null and the following assertion fails.
        while (next != null && !ProductDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("P1", next.getStringExtra("product_number"));
    }

    @Test
    public void theProductsTabShowsAMultiImageProductWhoseRewardTitleHasNoAmount() throws Exception {
        // Turns the product into product_more with two image urls, a reward title with no amount
        // in it, and reward_num "5".
        StubServer.start().answer(SHOP, "/Index-index", PRODUCTS.replace("\"products_type\":\"product_one\"",
                "\"products_type\":\"product_more\",\"jpg_url\":\"a.png,b.png\",\"reward_title\":\"Share with friends\",\"reward_num\":\"5\""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_main)).getTabAt(1).select();
        ViewPager pager = activity.findViewById(R.id.vp_home_products);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home_products + ":1");
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The info line shows reward_title exactly as sent, without the reward_num of 5 added.
        assertEquals("Share with friends", bind(list, 0, R.id.tv_product_info).getText().toString());
    }

    @Test
    public void theSilkTabShowsTheUsersSilkAndPowerAndASilkTappedRightAfterComingBackIsCollected() throws Exception {
        // The power request is sent with these user values.
        com.da.lon.wang.xlg.util.PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        com.da.lon.wang.xlg.util.PreferenceUtils.getInstance().SetSettingString("user_key", "k1");
        // Silk 12.5, power 30, and one produced record r1 worth 2.5 waiting to be collected.
        StubServer server = StubServer.start().answer(SHOP, "/Power-powerin", "{\"code\":\"000000\",\"result\":"
                + "{\"silk_sum\":12.5,\"power_sum\":30,\"powerList\":[],\"powerListTo\":[{\"uuid\":\"r1\",\"point\":2.5}]}}");
        // The controller is kept so the activity can later be paused and resumed.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_main)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView power = activity.findViewById(R.id.tv_total_silk_power);
        // The power is shown through the present_power_value string with "30" as its argument.
        waitFor(() -> power.getText().toString().equals(activity.getString(R.string.present_power_value, "30")));
        assertTrue(server.requestsTo(SHOP, "/Power-powerin").get(0).body.contains("id=u1"));
        android.view.ViewGroup field = activity.findViewById(R.id.spv_silk);
        android.view.View[] silk = new android.view.View[1];
        StubServer.waitFor(() -> {   // views are placed up to four seconds after the silk arrives
            for (int i = 0; i < field.getChildCount(); i++) {
                // Silk views are recognised by a SilkProduceRecord tag; the one-element array lets
                // the lambda hand the view out.
                if (field.getChildAt(i).getTag() instanceof com.galritra.selection.data.network.entity.SilkHomeInfo.SilkProduceRecord) {
                    silk[0] = field.getChildAt(i);
                }
            }
            return silk[0] != null;
        });
        // Leaving and coming back, as in the test name; the tap right afterwards must still send a
        // collect request.
        controller.pause().resume();
        silk[0].performClick();
        // The collect request names the record by its uuid, r1.
        StubServer.waitFor(() -> server.requestsTo(SHOP, "/Power-collect").stream().anyMatch(r -> r.body.contains("uuid=r1")));
    }

    @Test
    public void theChatTabListsTheSellersToWriteTo() throws Exception {
        com.da.lon.wang.xlg.util.PreferenceUtils.getInstance().SetSettingString("user_id", "u1");
        // One seller, "Shop A", with number 62811, and not a group.
        StubServer server = StubServer.start().answer(SHOP, "/Conversation-get_user_conversation_list", "{\"code\":\"000000\",\"result\":"
                + "[{\"chat_name\":\"Shop A\",\"chat_remark\":\"shoes\",\"whatsapp_number\":\"62811\",\"is_group\":0}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_main)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.contract_rec);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView name = bind(list, 0, R.id.user_name_txt);
        assertEquals("Shop A", name.getText().toString());
        // The user id goes in the query string of this request, not in its body.
        assertTrue(server.requestsTo(SHOP, "/Conversation-get_user_conversation_list").get(0).query.contains("user_id=u1"));
        ((android.view.View) name.getParent().getParent()).performClick();
        assertEquals("whatsapp://send?phone=62811", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theStoreTabShowsTheServersCategoriesAndProducts() throws Exception {
        // storeinfo answers with a category section (Bags, cid 3) and a banner section.
        // Searchnew-index answers with one in-stock product.
        StubServer.start()
                .answer(SHOP, "/indexnew-storeinfo", "{\"code\":\"000000\",\"result\":{\"data\":["
                        + "{\"type\":\"category\",\"content\":[{\"name\":\"Bags\",\"cid\":\"3\"}]},"
                        + "{\"type\":\"banner\",\"content\":[{\"img_url\":\"http://img.shop.example/b.png\"}]}]}}")
                .answer(SHOP, "/Searchnew-index", "{\"code\":\"000000\",\"result\":{\"list\":["
                        + "{\"name\":\"Blue bag\",\"product_number\":\"B1\",\"stock_type\":\"instock\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_main)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        RecyclerView products = activity.findViewById(R.id.recycler_view);
        // The product list counts two items for the one product answered, and the product itself
        // sits at position 1.
        waitFor(() -> categories.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        assertEquals("Bags", bind(categories, 0, R.id.tv_category_name).getText().toString());
        TextView name = bind(products, 1, R.id.tv_product_name);
        assertEquals("Blue bag", name.getText().toString());
        // stock_type "instock" is shown as "In Stock".
        assertEquals("In Stock", bind(products, 1, R.id.tv_product_tag).getText().toString());
    }
}
